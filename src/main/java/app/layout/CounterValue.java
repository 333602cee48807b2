/*
 * Parses a counter(...) function value into a property matcher named after its first argument.
 * parse returns null for any other shape. visit reports the stored name to the sink as a warning.
 */
package app.layout;

public final class CounterValue extends AbstractPropertyMatcher
{
    public CounterValue(String name)
    {
        super(name);
    }

    public static CounterValue parse(FunctionExpression function)
    {
        boolean valid = false;
        // Only the name "counter" is accepted, with a spaced-pattern argument of exactly one or
        // three items.
        if ("counter".equals(function.getName()) && isSpacedPattern(function.getArgument())
                && (function.getArgument().getCount() == 1 || function.getArgument().getCount() == 3))
        {
            valid = true;
        }

        if (valid == false)
        {
            return null;
        }
        else
        {
            // The first item must be an identifier, and it becomes the matcher's name.
            String ident = getIdentifier(function.getArgument().getItem(0));
            if (ident == null) {
                return null;
            }

            // With three items, the third must also be an identifier; the middle item is not
            // checked.
            if (function.getArgument().getCount() == 3 && !isIdentifier(function.getArgument().getItem(2))) {
                return null;
            }

            return new CounterValue(ident);
        }
    }

    @Override
    public final void visit(MessageSink sink)
    {
        sink.warn(this.getName());
    }
}
