/*
 * A formula operator with precedence 6 that compares two numeric operands and yields a
 * BooleanLiteral of left ≥ right.
 */
package app.layout;

public final class GreaterOrEqualOperator extends FormulaFunction
{
    @Override
    public final int getPrecedence() {
        return 6;
    }
    
    @Override
    public final AbstractValue combine(final NumericValue2 numericValue2, final NumericValue2 numericValue3) {
        return new BooleanLiteral(numericValue2.getNumber() >= numericValue3.getNumber());
    }
}
