/*
 * Evaluates a two-operand formula. The constructor takes the operands from positions 1 and 2 of
 * the parts array. measure resolves each operand through TextMeasure2.resolveNumber with the given
 * lookup and then applies the operator to the two numbers. Setters replace operands after
 * construction, and measure uses the current values.
 */
package app.layout;

/**
 * Evaluates a simple formula with two operands and an operation.
 */
public class FormulaCell extends NamedMeasure
{
    public FormulaCell(String[] formulaParts, BinaryDoubleOperator operation)
    {
        // Position 0 is never read, yet three parts are required. For {x, a, b} the operands are a
        // and b.
        if (formulaParts.length < 3)
            throw new IllegalArgumentException("Wrong number of formula parts.\r\nParameter name: formulaParts");
        this.firstOperand = formulaParts[1];
        this.secondOperand = formulaParts[2];
        this.operator = operation;
    }

    public FormulaCell(String[] formulaParts, BinaryDoubleOperator operator, String name)
    {
        this(formulaParts, operator);
        super.setName(name);
    }

    public BinaryDoubleOperator operator;

    @Override
    public final double measure(NumericLookup foreignNumbers)
    {
        // Both operands are resolved on every call, so any change in the lookup is reflected in
        // the next result.
        double firstOprnd = TextMeasure2.resolveNumber(this.firstOperand, foreignNumbers);
        double secondOprnd = TextMeasure2.resolveNumber(this.secondOperand, foreignNumbers);
        return operator.apply(firstOprnd, secondOprnd);
    }

    public final void setFirstOperand(String firstOperand)
    {
        this.firstOperand = firstOperand;
    }

    public String firstOperand;

    /// Gets the first operand in a formula.
    public final String getFirstOperand()
    {
        return this.firstOperand;
    }

    public String secondOperand;

    /// <summary>
    /// Gets the second operand in a formula.
    /// </summary>
    public final String getSecondOperand()
    {
        return this.secondOperand;
    }

    public final void setSecondOperand(String value)
    {
        this.secondOperand = value;
    }
}
