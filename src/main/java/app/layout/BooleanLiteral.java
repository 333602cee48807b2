/*
 * An AbstractValue holding a boolean. It reads as "1" or "0" as a string and as 1.0 or 0.0 as a
 * number, and its type code is 5.
 */
package app.layout;

/**
 * Value that holds a boolean.
 */
public final class BooleanLiteral extends AbstractValue {

    public boolean value;

    public BooleanLiteral(boolean value) {
        this.value = value;
    }

    @Override
    public String getString() {
        return value ? "1" : "0";
    }

    @Override
    public boolean getBoolean() {
        return value;
    }

    @Override
    public double getNumber() {
        return value ? 1.0 : 0.0;
    }

    @Override
    public int getType() {
        return 5;
    }
}
