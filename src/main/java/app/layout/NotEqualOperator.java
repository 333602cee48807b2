/*
 * A binary operator with code 7 whose result is a BooleanValue that is true when the two operands'
 * keys differ.
 */
package app.layout;

public final class NotEqualOperator extends BinaryOperator {
    @Override
    public final Prototype evaluate(Operand left, Operand right) {
        return new BooleanValue(left.getKey() != right.getKey());
    }

    @Override
    public final int getCode() {
        return 7;
    }
}
