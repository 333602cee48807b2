/*
 * Builds a code-point-to-glyph map from a table of 256 sub-header keys followed by sub-headers
 * that each hold a first code, a count, a delta and a range offset. Bytes whose key is 0 map as
 * single-byte codes through the first sub-header's glyph array; other lead bytes pair with each
 * second byte in their sub-header's range. Each byte sequence is decoded with the encoding chosen
 * from the frame's width and height, and the first glyph seen for a code point is kept.
 */
package app.core;

public final class CmapTable
extends TableWriter {
    public CmapTable(int width, int height, int format, IntMap<Integer> map) {
        super(width, height, format, map);
    }

    public static CmapTable parse(BinaryReader2 input, FrameInfo info) throws Exception {
        IntMap<Integer> map = new IntMap<Integer>();
        StringEncoder enc = CharsetLookup.getEncoding(info.getWidth(), info.getHeight());
        input.getInputSource().writeLong(info.getTimestamp());
        input.readShort();
        input.readShort();
        int format = 0xFFFF & input.readShort();
        int[] idMaps = new int[256];
        for (int i = 0; i < idMaps.length; ++i) {
            idMaps[i] = 0xFFFF & input.readShort();
        }
        // Sub-header keys are byte offsets from here, used as offset + id below.
        long offset = input.getInputSource().getPosition();
        input.readShort();
        int availId = 0xFFFF & input.readShort();
        short idDelta = input.readShort();
        int rangeOffset = 0xFFFF & input.readShort();
        // The range offset counts from its own field, read 2 bytes ago, hence position +
        // (rangeOffset - 2).
        input.getInputSource().writeLong(input.getInputSource().getPosition() + (rangeOffset - 2));
        int[] glyphIds = new int[availId];
        for (int i = 0; i < availId; ++i) {
            glyphIds[i] = 0xFFFF & input.readShort();
        }
        for (int i = 0; i < 256; ++i) {
            int id = idMaps[i];
            if (id == 0) {
                if (i < glyphIds.length && glyphIds[i] != 0) {
                    // For example byte 0x41 with glyphIds[0x41] = 5 and idDelta 3 maps to glyph 8.
                    int glyph = glyphIds[i] + idDelta;
                    CmapTable.addMapping(new byte[]{(byte) i}, glyph, map, enc);
                }
                continue;
            }
            input.getInputSource().writeLong(offset + id);
            int first = 0xFFFF & input.readShort();
            int count = 0xFFFF & input.readShort();
            short delta = input.readShort();
            int off = 0xFFFF & input.readShort();
            if (count == 0) continue;
            input.getInputSource().writeLong(input.getInputSource().getPosition() + (off - 2));
            for (int j = first; j < first + count; ++j) {
                int glyph = 0xFFFF & input.readShort();
                if (glyph == 0) continue;
                CmapTable.addMapping(new byte[]{(byte) i, (byte) j}, glyph + delta, map, enc);
            }
        }
        return new CmapTable(info.getWidth(), info.getHeight(), format, map);
    }

    public static void addMapping(byte[] src, int data, IntMap<Integer> map, StringEncoder enc) {
        int codePoint = Utf16.codePointAt(enc.getString(src), 0);
        if (!map.containsKey(codePoint)) {
            map.put(codePoint, data);
        }
    }

    @Override
    public final void writeTo(OutputWriter2 writer) {
        throw new UnsupportedOperationException();
    }
}
