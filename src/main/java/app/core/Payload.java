/*
 * Holds glyph component records copied from a binary reader and writes them back after the base
 * record. read copies each record's flags, glyph index and argument bytes into a buffer until a
 * record's flags lack bit 32. Bit 256 of that last record's flags sets hasExtra. write then emits
 * the buffered bytes, followed by a short length and the extra bytes when hasExtra is set.
 */
package app.core;

public final class Payload extends GlyphRecord {
    public byte[] data;
    public byte[] extra;
    public boolean hasExtra;

    @Override
    public final void write(OutputWriter2 writer) throws Exception {
        super.write(writer);
        writer.writePartialBytes(this.data, this.data.length);
        // read never fills extra, so extra must be assigned before write whenever hasExtra is
        // true.
        if (this.hasExtra) {
            writer.writeShort(this.extra.length);
            writer.writePartialBytes(this.extra, this.extra.length);
        }
    }

    public final void read(BinaryReader2 reader) throws Exception {
        short flags;
        ByteBuffer2 buffer = new ByteBuffer2();
        try {
            OutputWriter2 writer = new OutputWriter2(buffer);
            do {
                short currentFlags = reader.readShort();
                short glyphIndex = reader.readShort();
                int argsLength;
                // Flag 1 makes the base argument length 4 rather than 2. Then the first of flags
                // 8, 64 or 128 that is set adds 2, 4 or 8 bytes, so flags 1|64 read 8 bytes.
                if (BitUtil.anyBitsSetShort(currentFlags, (short) 1)) {
                    argsLength = 4;
                } else {
                    argsLength = 2;
                }
                if (BitUtil.anyBitsSetShort(currentFlags, (short) 8)) {
                    argsLength += 2;
                } else if (BitUtil.anyBitsSetShort(currentFlags, (short) 64)) {
                    argsLength += 4;
                } else if (BitUtil.anyBitsSetShort(currentFlags, (short) 128)) {
                    argsLength += 8;
                }
                byte[] args = reader.readBytes(argsLength);
                // Masking widens the signed short to 0..65535 before it is written.
                writer.writeShort(currentFlags & '\uffff');
                writer.writeShort(glyphIndex & '\uffff');
                writer.writePartialBytes(args, args.length);
                flags = currentFlags;
            } while (BitUtil.anyBitsSetShort(flags, (short) 32));
            this.hasExtra = BitUtil.anyBitsSetShort(flags, (short) 256);
            this.data = buffer.toArray();
        } finally {
            buffer.close();
        }
    }
}
