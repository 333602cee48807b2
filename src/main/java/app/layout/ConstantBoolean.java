/*
 * Operand with a fixed boolean: evaluation ignores the context and returns the stored value, and
 * it never asks for parentheses.
 */
package app.layout;

public final class ConstantBoolean extends Operand {
    public boolean value;

    public ConstantBoolean(boolean value) {
        this.value = value;
    }

    @Override
    public boolean needsParens() {
        return false;
    }

    @Override
    public boolean evaluate(NamedEntryTable context) {
        return this.value;
    }

    @Override
    public String toString() {
        return this.value ? "true" : "false";
    }
}
