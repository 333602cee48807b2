/*
 * Reads a CFF FDSelect table, which maps glyphs to font dictionaries, and keeps its raw bytes
 * unparsed so it can be copied out verbatim. read peeks at the format to work out the table's
 * length, rewinds to the table start, and then captures that many bytes.
 */
package app.core;

public final class FdSelectTable {
    public byte[] data;

    public static FdSelectTable read(CffIndexReader reader, int numGlyphs) throws Exception {
        FdSelectTable table = new FdSelectTable();
        long start = reader.getDataStream().getPosition();
        short format = reader.readUnsignedByteValue();
        int size;
        if (format == 0) {
            // Format 0 is one format byte followed by one byte per glyph.
            size = numGlyphs + 1;
        } else if (format == 3) {
            int nRanges = reader.readUnsignedShort() & 0xFFFF;
            // Format 3 is the format byte, a 2-byte range count, 3 bytes per range and a 2-byte
            // sentinel. For example, 2 ranges give 5 + 6 = 11 bytes.
            size = 5 + (nRanges * 3);
        } else {
            throw new IllegalStateException("Unknown CFF FDSelect format.");
        }
        // Rewind to the start of the table and keep its raw bytes.
        reader.getDataStream().writeLong(start);
        // The captured bytes include the format byte, so size() and writeTo cover the whole table.
        table.data = reader.readBytes(size);
        return table;
    }

    public final int size() {
        return data.length;
    }

    public final void writeTo(OffsetEncoder out) throws Exception {
        out.writeBytes(data);
    }
}
