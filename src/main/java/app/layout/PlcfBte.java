package app.layout;

import app.core.BinaryReader;

/**
 * Bin table of a binary Word document (PlcfBteChpx or PlcfBtePapx): the text positions of the
 * formatted ranges followed by one page number per range. Each page is a 512-byte formatted disk
 * page of the word stream. Files before version 193 store the page numbers in 2 bytes, later ones
 * in 4 bytes.
 */
public final class PlcfBte {
    public int version;
    public int[] pages = new int[0];

    public PlcfBte(int version) {
        this.version = version;
    }

    /**
     * Reads the table that lies in the table stream from range.first up to range.second.
     */
    public final void attach(BinaryReader reader, IntPair5 range) throws Exception {
        int size = range.second - range.first;
        boolean shortPages = this.version < 193;
        int entrySize = shortPages ? 2 : 4;
        // n + 1 text positions of 4 bytes each, then n page numbers.
        int count = size < 4 ? 0 : (size - 4) / (4 + entrySize);
        this.pages = new int[count];
        if (count == 0) {
            return;
        }
        reader.getStream().writeLong(range.first + (count + 1) * 4L);
        for (int i = 0; i < count; i++) {
            // Only the low 22 bits of a 4-byte entry hold the page number.
            this.pages[i] = shortPages ? reader.readUInt16() & 0xFFFF : reader.readInt32() & 0x3FFFFF;
        }
    }

    public final int getCount() {
        return this.pages.length;
    }

    /**
     * Byte offset of the i-th formatted disk page in the word stream.
     */
    public final int getOffset(int index) {
        return this.pages[index] * 512;
    }
}
