package app.layout;

import app.core.IntList;
import java.util.ArrayList;

/**
 * The character runs of one story of a binary Word document being written: contiguous text ranges,
 * each with the SPRM data of its formatting. Ranges are given in character positions of the
 * story; getPosition returns file offsets, two bytes per character from the story's offset in
 * the word stream.
 */
public final class RunSpanList {
    /** Range boundaries in character positions: one more than there are ranges. */
    public IntList positions = new IntList();
    public ArrayList<SprmBufferReader> values = new ArrayList<SprmBufferReader>();
    /** File offset of the story's first character. */
    public int offset;

    /**
     * Adds the range from start up to end. Text written without a range of its own, between the
     * last range and start, takes the formatting of the range before it.
     */
    public final void setRange(int start, int end, SprmBufferReader sprm) {
        if (end <= start) {
            return;
        }
        if (positions.size() == 0) {
            positions.add(start);
        } else if (positions.get(positions.size() - 1) != start) {
            positions.set(positions.size() - 1, start);
        }
        positions.add(end);
        values.add(sprm);
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    /** The number of ranges. */
    public final int size() {
        return values.size();
    }

    /**
     * File offset of boundary i; i equal to size() gives the end of the last range.
     */
    public final int getPosition(int i) {
        return offset + positions.get(i) * 2;
    }

    public final SprmBufferReader get(int i) {
        return values.get(i);
    }
}
