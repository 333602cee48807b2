/*
 * Reads a TrueType collection header. readHeader passes 0 to the input source's writeLong, checks
 * the ttcf tag and version 65536 or 131072, and reads the font count and one offset per font.
 * seekToFont passes a stored offset the same way and needs a successful readHeader first.
 */
package app.core;

import java.util.Arrays;

public final class TrueTypeCollectionReader {
    public BinaryReader2 input;
    public int fontCount;
    public int[] offsets;

    public TrueTypeCollectionReader(BinaryReader2 input) {
        this.input = input;
    }

    public final int[] getOffsets() {
        return offsets;
    }

    public final int getFontCount() {
        return fontCount;
    }

    public final boolean readHeader() throws Exception {
        input.getInputSource().writeLong(0L);
        String tag = new String(input.readChars(4));
        if (!"ttcf".equals(tag)) {
            return false;
        }

        int collectionVersion = input.readUnsignedInt();
        if (65536 != collectionVersion && 131072 != collectionVersion) {
            return false;
        }

        fontCount = input.readUnsignedInt();
        if (fontCount <= 0) {
            return false;
        }

        // The offsets array starts at no more than 64 entries and doubles as needed, capped at
        // fontCount, so a large count is not allocated all at once; 100 fonts grow it from 64 to
        // 100.
        offsets = new int[Math.min(fontCount, 64)];

        int i;
        for (i = 0; i < fontCount; i++) {
            if (i == offsets.length) {
                offsets = Arrays.copyOf(offsets, (int) Math.min((long) fontCount, 2L * offsets.length));
            }
            offsets[i] = input.readInt();
        }

        // Version 131072 headers carry three more 32-bit fields after the offsets, which are read
        // and discarded.
        if (131072 == collectionVersion) {
            input.readInt();
            input.readInt();
            input.readInt();
        }

        return true;
    }

    public final void seekToFont(int fontIndex) throws Exception {
        int offset = offsets[fontIndex];
        // The mask treats the stored int as unsigned, so offsets at or above 2^31 stay positive.
        input.getInputSource().writeLong(offset & 4294967295L);
    }
}
