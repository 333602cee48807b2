package app.layout;

/**
 * An operator applied to a left and a right operand. Each subclass names itself by a fixed
 * operator code.
 */
public abstract class BinaryOperator {

    public abstract Prototype evaluate(Operand left, Operand right);

    public abstract int getCode();
}
