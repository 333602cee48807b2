/*
 * Reads a font's vertical header from a binary reader and writes the same fields back in the same
 * order. The constructor accepts only versions 0x00010000 and 0x00011000 and then reads sixteen
 * short fields; write emits the version as an unsigned int followed by those sixteen fields.
 */
package app.core;

public final class VerticalHeaderTable extends BaseCodec {
    public int version;
    public short ascender, descender, lineGap, advanceHeightMax;
    public short minTopSideBearing, minBottomSideBearing, yMaxExtent;
    public short minLeftSideBearing, minRightSideBearing, xMaxExtent;
    public short caretSlopeRise, caretSlopeRun, caretOffset;
    public short reserved1, reserved2, longVerMetricCount;

    public VerticalHeaderTable(BinaryReader2 reader) throws Exception {
        version = reader.readInt();
        // Any other version throws before the remaining fields are read.
        if (version != 0x00010000 && version != 0x00011000) {
            throw new UnsupportedOperationException("Unsupported font vertical header version.");
        }
        // Field order here must match write, because the table is stored positionally with no
        // field tags.
        ascender = reader.readUnsignedShort();
        descender = reader.readUnsignedShort();
        lineGap = reader.readUnsignedShort();
        // advanceHeightMax and longVerMetricCount are read with readShort and the rest with
        // readUnsignedShort, yet all are stored in short fields.
        advanceHeightMax = reader.readShort();
        minTopSideBearing = reader.readUnsignedShort();
        minBottomSideBearing = reader.readUnsignedShort();
        yMaxExtent = reader.readUnsignedShort();
        minLeftSideBearing = reader.readUnsignedShort();
        minRightSideBearing = reader.readUnsignedShort();
        xMaxExtent = reader.readUnsignedShort();
        caretSlopeRise = reader.readUnsignedShort();
        caretSlopeRun = reader.readUnsignedShort();
        caretOffset = reader.readUnsignedShort();
        reserved1 = reader.readUnsignedShort();
        reserved2 = reader.readUnsignedShort();
        longVerMetricCount = reader.readShort();
    }

    @Override
    public final void write(OutputWriter2 output) throws Exception {
        output.writeUInt(version);
        output.writeShortRaw(ascender);
        output.writeShortRaw(descender);
        output.writeShortRaw(lineGap);
        // advanceHeightMax and longVerMetricCount are masked to their low 16 bits, so a negative
        // short is written as 0..65535; e.g. -1 becomes 65535.
        output.writeShortRaw(advanceHeightMax & 0xffff);
        output.writeShortRaw(minTopSideBearing);
        output.writeShortRaw(minBottomSideBearing);
        output.writeShortRaw(yMaxExtent);
        output.writeShortRaw(minLeftSideBearing);
        output.writeShortRaw(minRightSideBearing);
        output.writeShortRaw(xMaxExtent);
        output.writeShortRaw(caretSlopeRise);
        output.writeShortRaw(caretSlopeRun);
        output.writeShortRaw(caretOffset);
        output.writeShortRaw(reserved1);
        output.writeShortRaw(reserved2);
        output.writeShortRaw(longVerMetricCount & 0xffff);
    }
}
