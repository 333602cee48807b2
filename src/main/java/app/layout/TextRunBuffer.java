package app.layout;

import app.core.CharBuilder;

/**
 * Represents a group of text that should be written into a single run.
 */
public final class TextRunBuffer {

    public CharBuilder buffer;
    public int[] offsets;
    public int lastOffset;
    public SegmentedText source;

    /** Creates a new instance of the {@code TextRunBuffer} class. */
    public TextRunBuffer(SegmentedText source) {
        this.source = source;

        // One offset slot per source segment, indexed by the segment index that findSegmentIndex
        // returns.
        this.offsets = new int[source.getSegmentCount()];
        this.lastOffset = 0;

        this.buffer = new CharBuilder(source.getLength());
    }

    public final char charAt(int index) {
        return this.buffer.charAt(index);
    }

    public final int length() {
        return this.buffer.getLength();
    }

    public final void append(char c, int pos) {
        // The offset is recorded before the append, so it is the buffer index the new char will
        // take.
        this.recordOffset(pos);
        this.buffer.append(c);
    }

    public final void setChar(int pos, char c) {
        this.buffer.set(pos, c);
    }

    public final void insertChar(int pos, char c, int originalPos) {
        this.recordOffset(originalPos);
        this.buffer.insert(pos, c);
    }

    /** Completes the operation for this group. */
    public final void finish() {
        // The last offset may not have been recorded, so take it from the one before
        int last = this.offsets.length - 1;

        if (last > 0) {
            if (this.offsets[last] == 0) {
                this.offsets[last] = this.offsets[last - 1];
            }
        }

        // Now we remove any remaining characters
        int removeCount = (this.offsets[last] + 1);

        // Keeps everything up to and including the last offset. For example, length 10 with
        // offsets[last] 6 keeps 7 chars and removes 3.
        if (this.buffer.getLength() > removeCount) {
            this.buffer.removeRange(removeCount, this.buffer.getLength() - removeCount);
        }

        // Runs after trimming, so applySplit sees only the kept text.
        this.source.applySplit(this.toString(), this.offsets);
    }

    public final void recordOffset(int originalPos) {
        // The current buffer length is the index of the char about to be added.
        int pos = this.buffer.getLength();
        int segIndex = this.source.findSegmentIndex(originalPos);

        this.offsets[segIndex] = pos;

        // On a change of segment, the segment being left also gets this position, so its slot
        // marks where it ends.
        if (segIndex != this.lastOffset) {
            this.offsets[this.lastOffset] = pos;
            this.lastOffset = segIndex;
        }
    }

    public final void shiftOffsets(int pos) {
        for (int i = 0; i < this.offsets.length; i++) {
            // Only offsets strictly past pos move back by one. An offset equal to pos keeps its
            // value.
            if (pos < this.offsets[i]) {
                this.offsets[i]--;
            }
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(this.buffer.getLength());

        for (int i = 0; i < this.buffer.getLength(); i++) {
            sb.append(this.buffer.charAt(i));
        }

        return sb.toString();
    }
}
