package app.layout;

/**
 * Operator token of a field formula. The parser orders operators by precedence: a lower value
 * binds tighter (1 unary, 2 power, 3 multiply and divide, 4 add and subtract, 6 comparisons,
 * 7 equality, 8 closing bracket, 9 opening bracket).
 */
public abstract class LengthValue {
    public abstract int getPrecedence();

    public boolean isOpenBracket() {
        return false;
    }

    public boolean isCloseBracket() {
        return false;
    }

    // An operator that may start an expression, such as the unary minus.
    public boolean isPrefix() {
        return false;
    }

    // An operator written after its operand, such as the percent sign.
    public boolean isPostfix() {
        return false;
    }

    // An operator with a single operand.
    public boolean isUnary() {
        return false;
    }
}
