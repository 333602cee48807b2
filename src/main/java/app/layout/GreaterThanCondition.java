/*
 * Formula operator comparing two numbers: combine returns a BooleanLiteral that is true only when
 * left is strictly greater than right.
 */
package app.layout;

public final class GreaterThanCondition extends FormulaFunction {
    public GreaterThanCondition() {
    }

    @Override
    public final AbstractValue combine(NumericValue2 left, NumericValue2 right) {
        return new BooleanLiteral(left.getNumber() > right.getNumber());
    }

    @Override
    public final int getPrecedence() {
        return 6;
    }
}
