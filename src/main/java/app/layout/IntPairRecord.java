/*
 * Record whose body is two 32-bit little-endian integers, read and written in the same order,
 * first then second, on a base record set up with 61463 and 0.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

public final class IntPairRecord extends OfficeArtRecord {

    public int first;

    public int second;

    public IntPairRecord() {
        super(61463, 0);
    }

    @Override
    public final void readBody(BinaryReader sr) throws Exception {
        first = sr.readIntLE();
        second = sr.readIntLE();
    }

    @Override
    public final void writeBody(BinaryWriter writer) throws Exception {
        writer.writeIntLE(first);
        writer.writeIntLE(second);
    }
}
