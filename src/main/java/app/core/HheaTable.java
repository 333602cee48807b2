package app.core;

/**
 * The horizontal header table ('hhea'): one int version followed by seventeen shorts, the last
 * being the count of long horizontal metrics. The constructor and write handle the fields in
 * the same order.
 */
public final class HheaTable extends BaseCodec {
    public int version;
    public short ascender, descender, lineGap, advanceWidthMax;
    public short minLeftSideBearing, minRightSideBearing, xMaxExtent;
    public short caretSlopeRise, caretSlopeRun, caretOffset;
    public short reserved1, reserved2, reserved3, reserved4;
    public short metricDataFormat;
    /**
     * Stored as a signed short; callers mask it with 0xFFFF. numHMetrics is kept equal to it for
     * the callers that use that name.
     */
    public short numberOfHMetrics;
    public short numHMetrics;

    public HheaTable(BinaryReader2 reader) throws Exception {
        version = reader.readInt();
        if (version != 0x00010000) {
            throw new UnsupportedOperationException("Unsupported font horizontal header version.");
        }
        ascender = reader.readShort();
        descender = reader.readShort();
        lineGap = reader.readShort();
        advanceWidthMax = reader.readShort();
        minLeftSideBearing = reader.readShort();
        minRightSideBearing = reader.readShort();
        xMaxExtent = reader.readShort();
        caretSlopeRise = reader.readShort();
        caretSlopeRun = reader.readShort();
        caretOffset = reader.readShort();
        reserved1 = reader.readShort();
        reserved2 = reader.readShort();
        reserved3 = reader.readShort();
        reserved4 = reader.readShort();
        metricDataFormat = reader.readShort();
        numberOfHMetrics = reader.readShort();
        numHMetrics = numberOfHMetrics;
    }

    @Override
    public final void write(OutputWriter2 output) throws Exception {
        output.writeUInt(version);
        output.writeShortRaw(ascender & 0xffff);
        output.writeShortRaw(descender & 0xffff);
        output.writeShortRaw(lineGap & 0xffff);
        output.writeShortRaw(advanceWidthMax & 0xffff);
        output.writeShortRaw(minLeftSideBearing & 0xffff);
        output.writeShortRaw(minRightSideBearing & 0xffff);
        output.writeShortRaw(xMaxExtent & 0xffff);
        output.writeShortRaw(caretSlopeRise & 0xffff);
        output.writeShortRaw(caretSlopeRun & 0xffff);
        output.writeShortRaw(caretOffset & 0xffff);
        output.writeShortRaw(reserved1 & 0xffff);
        output.writeShortRaw(reserved2 & 0xffff);
        output.writeShortRaw(reserved3 & 0xffff);
        output.writeShortRaw(reserved4 & 0xffff);
        output.writeShortRaw(metricDataFormat & 0xffff);
        // A count changed through numberOfHMetrics (as the subsetter does) is the one written.
        output.writeShortRaw(numberOfHMetrics & 0xffff);
    }
}
