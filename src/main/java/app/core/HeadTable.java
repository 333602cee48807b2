/*
 * Parses and re-emits a font header: read checks the version and the magic number before it takes
 * the rest, then fills the fields in table order. write emits the same fields in the same order
 * and widths, so the two stay in step when a field is added.
 */
package app.core;

/**
 * The font header table ('head'). read and write handle the fields in table order; the
 * indexToLocFormat field says whether 'loca' offsets are shorts (0) or ints (1).
 */
public final class HeadTable extends BaseCodec {
    public int version;
    public int fontRevision;
    public int checkSumAdjustment;
    public int magicNumber;
    public short flags;
    public short unitsPerEm;
    public long created;
    public long modified;
    public short xMin, yMin, xMax, yMax;
    public short macStyle;
    public short lowestRecPPEM;
    public short fontDirectionHint;
    public short indexToLocFormat;
    public short glyphDataFormat;

    public HeadTable() {
    }

    public static HeadTable read(BinaryReader2 reader) throws Exception {
        HeadTable table = new HeadTable();
        table.version = reader.readInt();
        // Any version other than 0x00010000 stops the read here, before the later fields are
        // consumed.
        if (table.version != 0x00010000) {
            throw new UnsupportedOperationException("Unsupported font header version.");
        }
        table.fontRevision = reader.readInt();
        table.checkSumAdjustment = reader.readInt();
        table.magicNumber = reader.readInt();
        // A wrong magic number raises IllegalArgumentException, unlike the
        // UnsupportedOperationException thrown for an unknown version.
        if (table.magicNumber != 0x5F0F3CF5) {
            throw new IllegalArgumentException("Invalid font header magic number.");
        }
        table.flags = reader.readShort();
        table.unitsPerEm = reader.readShort();
        // Both timestamps are read as whole 8-byte values.
        table.created = reader.readLong();
        table.modified = reader.readLong();
        table.xMin = reader.readShort();
        table.yMin = reader.readShort();
        table.xMax = reader.readShort();
        table.yMax = reader.readShort();
        table.macStyle = reader.readShort();
        table.lowestRecPPEM = reader.readShort();
        table.fontDirectionHint = reader.readShort();
        // Any nonzero value, not only 1, makes getIndexToLocFormat report long offsets.
        table.indexToLocFormat = reader.readShort();
        table.glyphDataFormat = reader.readShort();
        return table;
    }

    /**
     * True when 'loca' holds short offsets (16-bit values of half the offset), i.e.
     * indexToLocFormat is 0: the halving flag AdaptiveHuffmanCodec reads and writes 'loca' with.
     */
    public final boolean getIndexToLocFormat() {
        return indexToLocFormat == 0;
    }

    /**
     * Alias of getIndexToLocFormat; both return the same flag.
     */
    public final boolean getLocaFormat() {
        return getIndexToLocFormat();
    }

    @Override
    public final void write(OutputWriter2 output) throws Exception {
        output.writeUInt(version);
        output.writeUInt(fontRevision);
        output.writeUInt(checkSumAdjustment);
        output.writeUInt(magicNumber);
        // Masking with 0xffff passes the short's bit pattern as an unsigned value: a flags of -1
        // becomes 65535, not a negative int.
        output.writeShortRaw(flags & 0xffff);
        output.writeShortRaw(unitsPerEm & 0xffff);
        // The timestamps go out as 8-byte values, matching read.
        output.writeLong(created);
        output.writeLong(modified);
        output.writeShortRaw(xMin & 0xffff);
        output.writeShortRaw(yMin & 0xffff);
        output.writeShortRaw(xMax & 0xffff);
        output.writeShortRaw(yMax & 0xffff);
        output.writeShortRaw(macStyle & 0xffff);
        output.writeShortRaw(lowestRecPPEM & 0xffff);
        output.writeShortRaw(fontDirectionHint & 0xffff);
        output.writeShortRaw(indexToLocFormat & 0xffff);
        output.writeShortRaw(glyphDataFormat & 0xffff);
    }
}
