/*
 * Reads and writes an 8-byte little-endian record header: one int packing a 4-bit version, a
 * 12-bit instance and a 16-bit type, then a 32-bit length.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.Text2;

public final class EsHeader {
    public int version;
    public int instance;
    public int type;
    public int length;

    public final int getLength() {
        return length;
    }

    public final void setLength(int value) {
        length = value;
    }

    public final void setType(int value) {
        type = value;
    }

    public final void setVersion(int value) {
        version = value;
    }

    public final void setInstance(int value) {
        instance = value;
    }

    public final void write(BinaryWriter writer) throws Exception {
        // The fields are OR-ed without masking, so version must fit 0..15, instance 0..4095 and
        // type 0..65535, or they spill into neighbouring bits.
        writer.writeIntLE(0 | (version | (instance << 4) | (type << 16)));
        writer.writeIntLE(length);
    }

    public final int getInstance() {
        return instance;
    }

    public final void resetVersion() {
        // 15 sets all four version bits.
        version = 15;
    }

    public final int getType() {
        return type;
    }

    @Override
    public final String toString() {
        return Text2.format("EsHeader, Type:{0:X}, Version:{1}, Instance:{2}, Length:{3}",
                type, version, instance, length);
    }

    public EsHeader(BinaryReader reader) throws Exception {
        int val = reader.readIntLE();
        version = val & 15;
        instance = (val & 0xfff0) >> 4;
        // The long mask widens val first, so bits 16..31 shift down without sign extension;
        // 0xF00B001F gives type 0xF00B, instance 1 and version 15.
        type = (int)((val & 0xffff0000L) >> 16);
        length = reader.readIntLE();
    }

    public EsHeader() {
    }
}
