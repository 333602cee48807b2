/*
 * Parses a CFF charset table into a map from glyph index to SID and keeps the raw table bytes so
 * writeTo can emit them unchanged. parse reads the format byte, then either one SID per glyph
 * (format 0) or runs of consecutive SIDs through readRanges (formats 1 and 2); glyph 0 is always
 * mapped to SID 0 and is never read.
 */
package app.core;

public final class CffCharset {

    public CffCharset() {
        super();
    }

    /** Maps each glyph index to its charset SID (string id). */
    public IntMap<Integer> glyphIndex;
    public byte[] data;

    /**
     * Fills glyphs from 1 upward using ranges of a first SID plus a count of further glyphs, and
     * returns the table length in bytes, counting the format byte. Example: glyphCount 5 and one
     * range with sid1 10 and nLeft 3 map glyphs 1 to 4 onto SIDs 10 to 13; with a one-byte count
     * this returns 1 + 3 = 4.
     */
    public static int readRanges(CffIndexReader cffReader, int glyphCount, boolean rangeContainsShort, CffCharset charset) throws Exception {
        int pos = 1;
        int glyphIndex = 1;
        while (glyphIndex < glyphCount) {
            int sid1 = cffReader.readShort() & 0xFFFF;
            int nLeft = rangeContainsShort ? cffReader.readUnsignedByteValue() : cffReader.readUnsignedShort() & 0xFFFF;
            for (int sid = sid1, i = 0; i <= nLeft; ++i)
                charset.glyphIndex.put(glyphIndex++, sid++);
            pos += (rangeContainsShort ? 1 : 2) + 2;
        }
        return pos;
    }

    /** Parses the charset. */
    public static CffCharset parse(CffIndexReader cffReader, int glyphCount) throws Exception {
        CffCharset charset = new CffCharset();
        charset.glyphIndex = new IntMap<Integer>(glyphCount);
        charset.glyphIndex.put(0, 0);

        final long dataStartOffset = cffReader.getDataStream().getPosition();
        int StartOffset = 1;

        int cCharsetFormat = cffReader.readUnsignedByteValue();
        switch (cCharsetFormat) {
            case 0: {
                for (int j = 1; j < glyphCount; ++j)
                    charset.glyphIndex.put(j, cffReader.readShort() & 0xFFFF);
                // Format 0 holds one two-byte SID for every glyph except glyph 0, so 4 glyphs give
                // 1 + 3 * 2 = 7 bytes.
                StartOffset += (glyphCount - 1) * 2;
                break;
            }
            case 1: {
                StartOffset = readRanges(cffReader, glyphCount, true, charset);
                break;
            }
            case 2: {
                StartOffset = readRanges(cffReader, glyphCount, false, charset);
                break;
            }
            default: {
                throw new IllegalStateException("Unknown CFF charset format.");
            }
        }

        // The saved start position goes to writeLong so that readBytes captures the table from its
        // format byte, using the length computed above.
        cffReader.getDataStream().writeLong(dataStartOffset);
        charset.data = cffReader.readBytes(StartOffset);
        return charset;
    }

    /** Length of the raw charset data, in bytes. */
    public final int getDataLength() {
        return this.data.length;
    }

    /** Returns the map from glyph index to SID. */
    public final IntMap<Integer> getGlyphIndex() {
        return this.glyphIndex;
    }

    public final void writeTo(OffsetEncoder cffWriter) throws Exception {
        cffWriter.writeBytes(this.data);
    }
}
