/*
 * Keeps a growing list of ints and serialises it one entry per value. Each call to readField skips
 * a short, appends the int that follows and skips a trailing int. writeFields writes, for each
 * value in list order, an empty string, the short 256, the value and then -1, all through the
 * little-endian writers.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.IntList;

// record holding a list of int values

public final class ArrayRecord extends RecordCodec {
    public IntList values;

    public ArrayRecord() {
        values = new IntList();
    }

    /**
     * The type id is the current number of stored values, so it rises by one with each addValue or
     * readField call.
     */
    @Override
    public final int getTypeId() { return values.size(); }
    @Override
    public final int getFlags() { return 10; }

    public final void addValue(int value) {
        values.add(value);
    }

    public final int getValue(int index) {
        return values.get(index);
    }

    @Override
    public final void readField(String name, BinaryReader source) throws Exception {
        source.readShort();
        int value = source.readInt();
        values.add(value);
        source.readInt();
    }

    @Override
    public final void writeFields(BinaryWriter sink) throws Exception {
        for (int i = 0; i < values.size(); i++) {
            RecordCodec.writeString("", sink);
            sink.writeShortLE((short)256);
            sink.writeIntLE(values.get(i));
            sink.writeIntLE(-1);
        }
    }

}
