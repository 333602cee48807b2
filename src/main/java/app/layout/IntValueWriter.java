/*
 * Element handler holding one int that handle passes to writer.writeIntLE each time it runs.
 */
package app.layout;

import app.core.BinaryWriter;

/** Writes a single integer value. */
public final class IntValueWriter implements ElementHandler4 {
    public int value;

    public IntValueWriter(int value) {
        this.value = value;
    }

    @Override
    public void handle(BinaryWriter writer) throws Exception {
        writer.writeIntLE(value);
    }
}
