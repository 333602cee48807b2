package app.core;

/**
 * The 'hdmx' table of a TrueType font: for each pixel size a device record with the maximum
 * width and the advance width of every glyph, each record padded to recordSize bytes.
 */
public final class BlendParser {
    public short version;

    public int glyphCount;

    /** Bytes per device record: 2 plus one per glyph, rounded up to a multiple of 4. */
    public int recordSize;

    public ByteRecord[] records = new ByteRecord[0];

    /** Version and record count (16 bits each) and record size (32 bits), big-endian. */
    public final void writeHeader(OutputWriter2 out) throws Exception {
        out.writeShortRaw(this.version);
        out.writeShortRaw(this.records.length);
        out.writeInt(this.recordSize);
    }

    /** The whole table: the header, then each record's pixel size, maximum width and widths. */
    public final byte[] toBytes() throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2();
        OutputWriter2 out = new OutputWriter2(buffer);
        writeHeader(out);
        for (ByteRecord record : this.records) {
            record.writeTo(out);
            byte[] widths = new byte[Math.max(0, this.recordSize - 2)];
            System.arraycopy(record.data, 0, widths, 0, Math.min(record.data.length, widths.length));
            out.writeBytes(widths);
        }
        return buffer.toByteArray();
    }
}
