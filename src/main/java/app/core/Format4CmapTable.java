/*
 * Reads and writes a TrueType cmap subtable in format 4, which maps 16-bit character codes to
 * glyph ids. read decodes the stored segment arrays and expands every segment into one entry per
 * code. The constructor drops supplementary codes. writeTo emits one single-code segment per entry
 * using only deltas, plus a closing segment for code 65535 when the map lacks it.
 */
package app.core;

public final class Format4CmapTable extends TableWriter {

    public Format4CmapTable(int platformId, int encodingId, IntMap<Integer> values, int language) {
        super(platformId, encodingId, language, filterGlyphs(values));
    }

    /**
     * Copies entries in index order and stops at the first key for which Utf16.isSupplementary is
     * true, so that key and every entry after it are left out.
     */
    public static IntMap<Integer> filterGlyphs(IntMap<Integer> values) {
        IntMap<Integer> filteredValues = new IntMap<Integer>();
        for (int i = 0; i < values.size(); ++i) {
            int key = values.keyAt(i);
            if (Utf16.isSupplementary(key)) {
                break;
            }
            // add value to filtered glyph map
            filteredValues.put(key, values.valueAt(i));
        }
        return filteredValues;
    }

    public static Format4CmapTable read(BinaryReader2 reader, FrameInfo metaData) throws Exception {
        IntMap<Integer> glyphs = new IntMap<Integer>();
        reader.getInputSource().writeLong(metaData.getTimestamp());
        reader.readShort(); // format
        int length = reader.readShort() & 0xffff;
        int language = reader.readShort() & 0xffff;
        int segCountX2 = reader.readShort() & 0xffff;
        reader.readShort();
        reader.readShort();
        reader.readShort();
        int segCount = segCountX2 / 2;
        int[] endCode = readUnsignedShorts(reader, segCount);
        reader.readShort();
        int[] startCode = readUnsignedShorts(reader, segCount);
        int[] idDelta = new int[segCount];
        for (int i = 0; i < segCount; ++i) {
            // idDelta is read unsigned, but the & 0xffff after adding makes it act as a signed
            // delta: c 65 with idDelta 65506 gives (65 + 65506) & 0xffff = 35.
            idDelta[i] = reader.readUnsignedShort();
        }
        int[] idRangeOffset = readUnsignedShorts(reader, segCount);
        // viewOffset is the subtable end, its start plus length. The glyph id array takes every
        // short from the current position up to that end, plus 2 more when 4 bytes past it exist.
        // Start 100, length 64 and position 156 give 4 shorts, or 6; Math.max stops a negative
        // count.
        int viewOffset = (int) metaData.getTimestamp() + length;
        int viewSize = (viewOffset - (int) reader.getInputSource().getPosition()) / 2;
        final int viewShift = (viewOffset + 4 <= reader.getInputSource().getLength() ? 2 : 0);
        int[] glyphIdArray = readUnsignedShorts(reader, Math.max(0, viewSize + viewShift));
        for (int i = 0; i < segCount; ++i) {
            for (int c = startCode[i]; c <= endCode[i]; ++c) {
                int gid = 0;
                // Code 65535 always maps to 0, as do an idRangeOffset of 65535 and a delta result
                // of 65535.
                if (c != 65535) {
                    if (idRangeOffset[i] == 0) {
                        // idDelta method
                        gid = (c + idDelta[i]) & 0xffff;
                        if (gid == 65535) {
                            gid = 0;
                        }
                    } else if (idRangeOffset[i] != 65535) {
                        // Turns the offset from idRangeOffset[i] into an index into glyphIdArray,
                        // which starts segCount - i shorts after that entry. For segCount 3, i 1,
                        // idRangeOffset 4 and c = startCode, the index is 2 + 0 - 3 + 1 = 0. An
                        // index outside the array gives glyph 0.
                        int glyphIndex = (idRangeOffset[i] / 2) + ((c - startCode[i]) - segCount) + i;
                        if (glyphIndex >= 0 && glyphIndex < glyphIdArray.length) {
                            gid = glyphIdArray[glyphIndex];
                            if (gid != 0) {
                                gid = (gid + idDelta[i]) & 0xffff;
                            }
                        } else {
                            gid = 0;
                        }
                    } else {
                        gid = 0;
                    }
                }
                glyphs.set(c, gid);
            }
        }
        return new Format4CmapTable(metaData.getWidth(), metaData.getHeight(), glyphs, language);
    }

    public static int[] readUnsignedShorts(BinaryReader2 reader, int size) throws Exception {
        int[] values = new int[size];
        for (int i = 0; i < size; i++) {
            values[i] = (reader.readShort() & 0xffff);
        }
        return values;
    }

    public static void writeShorts(int[] values, OutputWriter2 writer) throws Exception {
        for (int value : values) {
            writer.writeShortRaw(value);

        }
    }

    @Override
    public final void writeTo(OutputWriter2 writer) throws Exception {
        writer.getOutput().flush();
        writer.writeShortRaw(4); // format
        int i;
        boolean missCode = !getValues().containsKey(65535);
        // one extra segment for the code 65535 when it is missing
        int segCount = getValues().size() + (missCode ? 1 : 0);
        int segCountX2 = 2 * segCount;
        // header size plus four arrays of segCount shorts
        int subtableLength = 16 + 4 * 2 * segCount;
        int segPow = (int) Math.floor(Math.log((double) segCount) / Math.log(2.0));
        // searchRange is twice the largest power of two not above segCount, indexRange is its log2
        // after halving, and shift is the rest in bytes: segCount 5 gives 8, 2 and 2. segCount is
        // never 0, since an empty map still gets the 65535 segment.
        int searchRange = 2 << segPow;
        int indexRange = (int) (Math.log(searchRange / 2.0) / Math.log(2.0));
        int shift = (2 * segCount) - searchRange;

        int[] endCode = new int[segCount];
        int[] startCode = new int[segCount];
        // a table of signed shorts
        int[] idDelta = new int[segCount];

        // a table of unsigned shorts
        int[] idRangeOffset = new int[segCount];

        // a table of unsigned shorts
        int[] glyphIdArray = new int[0];

        // Fill the segments
        for (i = 0; i < getValues().size(); i++) {
            int start = getValues().keyAt(i);
            int target = getValues().valueAt(i);
            endCode[i] = start;
            startCode[i] = start;
            // Every segment covers one code, so its delta maps that code straight to its glyph and
            // idRangeOffset stays 0. The delta can be negative.
            idDelta[i] = target - start;
        }
        if (missCode) {
            // closing segment for the code 65535
            endCode[--segCount] = 65535;
            startCode[segCount] = 65535;
            idDelta[segCount] = -65535;
        }
        // Emit the format fields
        writer.writeShortRaw(subtableLength + 0);
        writer.writeShortRaw(getFlags());

        writer.writeShortRaw(segCountX2);
        writer.writeShortRaw(searchRange);
        writer.writeShortRaw(indexRange);
        writer.writeShortRaw(shift);

        // Emit the segments
        writeShorts(endCode, writer);
        writer.writeShortRaw(0); // padding
        writeShorts(startCode, writer);
        writeShorts(idDelta, writer);
        writeShorts(idRangeOffset, writer);
        writeShorts(glyphIdArray, writer);
        writer.getOutput().flush();

    }
}
