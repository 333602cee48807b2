/*
 * Holds a mutable int for a field id, always reports itself valid and its size as 0, and leaves
 * writing (visit) and reading (execute) to subclasses.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

/**
 * Provides a mechanism to load and save integer settings.
 */
public abstract class IntSetting extends Measurable {

    public int value;

    public IntSetting(int fieldId, int initialValue) {
        super(fieldId);
        value = initialValue;
    }

    public final void setValue(int data) {
        value = data;
    }

    public final int getValue() {
        return value;
    }

    @Override
    public final boolean isValid() {
        return true;
    }

    public abstract void visit(BinaryWriter record) throws Exception;

    public abstract void execute(BinaryReader record) throws Exception;

    @Override
    public final int computeSize() {
        return 0;
    }
}
