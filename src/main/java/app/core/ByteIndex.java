/*
 * Holds a CFF-style INDEX: a 16-bit count, a one-byte offset width, count+1 one-based offsets,
 * then all entry bytes joined together. The index is either parsed from a CffIndexReader or built
 * from a list of byte arrays, and write emits the same layout through an OffsetEncoder. getEntry
 * cuts entries out of the shared data buffer, and computeSize gives the encoded length.
 */
package app.core;

import java.util.ArrayList;

public final class ByteIndex {
    public int[] offsets;
    public byte[] data;
    public int count;

    public ByteIndex() {
    }

    /**
     * A zero count stops right after the count, with no offset-width byte, so an empty index is
     * two bytes long. Offsets must start at 1 or above and never decrease. The data length is the
     * last offset minus 1: for count 2 with offsets {1,4,6}, 5 bytes are read, which hold a 3-byte
     * entry and a 2-byte entry.
     */
    public static ByteIndex read(CffIndexReader reader) throws Exception {
        ByteIndex index = new ByteIndex();
        index.count = reader.readUnsignedShort() & 0xffff;
        if (index.count == 0) {
            index.data = new byte[0];
            index.offsets = new int[0];
            return index;
        }
        short offSize = reader.readUnsignedByte();
        index.offsets = reader.readOffsets(offSize, index.count + 1);
        if (index.offsets.length < index.count + 1 || index.offsets[0] < 1) {
            throw new IllegalArgumentException("Invalid CFF INDEX offsets.");
        }
        for (int i = 0; i < index.count; ++i) {
            if (index.offsets[i + 1] < index.offsets[i]) {
                throw new IllegalArgumentException("Invalid CFF INDEX offsets.");
            }
        }
        int dataSize = index.offsets[index.count] - 1;
        index.data = reader.readBytes(dataSize);
        return index;
    }

    /**
     * Each offset is the buffer position after writing an entry, plus 1, so entries of lengths 3
     * and 2 give offsets {1,4,6}.
     */
    public ByteIndex(ArrayList<byte[]> entries) throws Exception {
        if (entries.size() == 0) {
            this.data = new byte[0];
            this.offsets = new int[0];
            this.count = 0;
            return;
        }
        ByteBuffer2 indexData = new ByteBuffer2();
        try {
            this.count = entries.size();
            this.offsets = new int[this.count + 1];
            // Offsets are 1-based.
            this.offsets[0] = 1;
            for (int i = 0; i < this.count; ++i) {
                byte[] npc = entries.get(i);
                indexData.write(npc, 0, npc.length);
                this.offsets[i + 1] = (int)indexData.getPosition() + 1;
            }
            this.data = indexData.toArray();
        } finally {
            indexData.close();
        }
    }

    /**
     * Adds 2 count bytes, 1 offset-width byte, cnt+1 offsets of the width needed, and the data.
     * For cnt 2 and 5 data bytes this is 3 + 1*3 + 5 = 11.
     */
    public static int computeSize(int cnt, int nestedLength) {
        if (cnt == 0) {
            return 2;
        }
        return 3 + ByteIndex.bytesNeeded(nestedLength) * (cnt + 1) + nestedLength;
    }

    public final int getSize() {
        return ByteIndex.computeSize(this.count, this.data.length);
    }

    public final int getCount() {
        return this.count;
    }

    public final byte[] getEntry(int position) {
        if (position < 0 || position >= this.count) {
            throw new IllegalArgumentException("Parameter name: index");
        }
        int offset = this.offsets[position];
        int size = this.offsets[position + 1] - this.offsets[position];
        int start = offset - 1;
        byte[] res = new byte[size];
        for (int i = 0; i < size; ++i) {
            res[i] = this.data[start + i];
        }
        return res;
    }

    /**
     * The offset width is worked out again from the data length, so it may differ from the width
     * that was read.
     */
    public final void write(OffsetEncoder writer) throws Exception {
        writer.writeOffsetShort((short)this.count);
        if (this.count == 0) {
            return;
        }
        short bytesForData = ByteIndex.bytesNeeded(this.data.length);
        writer.writeOffsetByte(bytesForData);
        writer.writeOffsets(this.offsets, bytesForData);
        writer.writeBytes(this.data);
    }

    /**
     * The largest offset is the data length plus 1, so that value is what gets tested. A length of
     * 255 gives 256, which needs 2 bytes.
     */
    public static short bytesNeeded(int nestedLength) {
        if (nestedLength + 1 < 256) {
            return 1;
        }
        if (nestedLength + 1 < 65536) {
            return 2;
        }
        if (nestedLength + 1 < 1 << 24) {
            return 3;
        }
        return 4;
    }
}
