/*
 * Evaluates a queue of formula items as a postfix sequence. Each dequeued item converts against
 * the operand stack, which may consume earlier values, and its result is pushed so that a complete
 * formula leaves exactly one value.
 */
package app.layout;

public final class FormulaParser2
{
    public static AbstractValue parseFormula(ShapeQueue cs)
        throws Exception
    {
        StateStack4 os = new StateStack4();
        if (cs.size() == 0)
            return new FormulaError("!Unexpected End of Formula");

        while (cs.size() > 0)
        {
            AbstractValue res = cs.dequeue().convert(os);

            // A none result stops evaluation at once and is returned as is, so the remaining items
            // stay in the queue.
            if (res.isNone())
            {
                // couldn't evaluate
                return res;
            }
            else
            {
                os.push(res);
            }
        }

        AbstractValue top = os.pop();
        // More than one value left means items were never combined, e.g. two operands with nothing
        // joining them.
        if (os.size() > 0)
        {
            return new FormulaError("!Missing Operator");
        }
        return top;
    }
}
