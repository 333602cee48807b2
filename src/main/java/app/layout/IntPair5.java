package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

/**
 * Offset and length of one table of the binary document stream, as the file header stores them:
 * two ints on the wire, first the offset and then the length. A length of 0 means the table is
 * absent.
 */
public final class IntPair5 {
    public int first;
    public int second;

    public IntPair5() {
    }

    public IntPair5(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public final void readFrom(BinaryReader reader) throws Exception {
        this.first = reader.readInt();
        this.second = reader.readInt();
    }

    public final void writeTo(BinaryWriter writer) throws Exception {
        writer.writeInt(this.first);
        writer.writeInt(this.second);
    }
}
