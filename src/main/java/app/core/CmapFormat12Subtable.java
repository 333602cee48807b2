package app.core;

/**
 * A cmap subtable in format 12, the segmented coverage that reaches beyond the Basic Multilingual
 * Plane: groups of consecutive character codes mapped to consecutive glyph ids.
 */
public final class CmapFormat12Subtable extends TableWriter {
    public CmapFormat12Subtable(int platformId, int encodingId, IntMap<Integer> values, int language) {
        super(platformId, encodingId, language, values);
    }

    /**
     * Reads the subtable at the record's offset (getTimestamp): format, reserved, length,
     * language, the group count, then each group's start code, end code and start glyph.
     */
    public static CmapFormat12Subtable read(BinaryReader2 reader, FrameInfo metaData) throws Exception {
        reader.getInputSource().writeLong(metaData.getTimestamp());
        reader.readShort(); // format
        reader.readShort(); // reserved
        reader.readInt(); // length
        int language = reader.readInt();
        long groupCount = reader.readInt() & 0xFFFFFFFFL;
        IntMap<Integer> glyphs = new IntMap<Integer>();
        for (long g = 0; g < groupCount; g++) {
            int startCode = reader.readInt();
            int endCode = reader.readInt();
            int startGlyph = reader.readInt();
            for (int c = startCode; c <= endCode && c >= startCode; c++) {
                glyphs.set(c, startGlyph + (c - startCode));
            }
        }
        return new CmapFormat12Subtable(metaData.getWidth(), metaData.getHeight(), glyphs, language);
    }

    @Override
    public final void writeTo(OutputWriter2 writer) throws Exception {
        IntMap<Integer> values = getValues();
        // Runs of codes whose glyphs follow each other become one group each.
        int[] starts = new int[values.size()];
        int[] ends = new int[values.size()];
        int[] glyphs = new int[values.size()];
        int groups = 0;
        for (int i = 0; i < values.size(); i++) {
            int code = values.keyAt(i);
            int glyph = values.valueAt(i);
            if (groups > 0 && code == ends[groups - 1] + 1 && glyph == glyphs[groups - 1] + (code - starts[groups - 1])) {
                ends[groups - 1] = code;
            } else {
                starts[groups] = code;
                ends[groups] = code;
                glyphs[groups] = glyph;
                groups++;
            }
        }
        writer.writeShortRaw(12);
        writer.writeShortRaw(0);
        writer.writeInt(16 + 12 * groups);
        writer.writeInt(getFlags());
        writer.writeInt(groups);
        for (int g = 0; g < groups; g++) {
            writer.writeInt(starts[g]);
            writer.writeInt(ends[g]);
            writer.writeInt(glyphs[g]);
        }
    }
}
