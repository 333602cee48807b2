package app.layout;

import java.util.ArrayList;

/**
 * Character formatting (CHPX) of a binary Word document: one entry per formatted range of the
 * text stream, each with the range start, its end and the SPRM data read for it. Entries are kept
 * in the order they are read, which is the order of the ranges in the stream.
 */
public final class CharacterFormatTable {
    public ArrayList<Integer> starts = new ArrayList<Integer>();
    public ArrayList<Integer> ends = new ArrayList<Integer>();
    public ArrayList<SprmBufferReader> records = new ArrayList<SprmBufferReader>();

    /**
     * Adds the range from start up to (not including) end with its formatting data.
     */
    public final void setEntry(int start, int end, SprmBufferReader data) {
        this.starts.add(start);
        this.ends.add(end);
        this.records.add(data);
    }

    public final boolean hasEntries() {
        return !this.records.isEmpty();
    }

    public final int getCount() {
        return this.records.size();
    }

    /**
     * Index of the range that holds the position: the last range that starts at or before it. A
     * position before the first range gives 0, and one past the last range gives the last index.
     */
    public final int findEntry(int position) {
        int low = 0;
        int high = this.starts.size() - 1;
        int found = 0;
        while (low <= high) {
            int middle = (low + high) >>> 1;
            if (this.starts.get(middle) <= position) {
                found = middle;
                low = middle + 1;
            } else {
                high = middle - 1;
            }
        }
        return found;
    }

    public final SprmBufferReader getRecordAt(int index) {
        return this.records.get(index);
    }

    /**
     * Where the range at index begins. Past the last range it gives the end of the last one, so
     * findNext(i + 1) is always the position where the formatting of range i stops.
     */
    public final int findNext(int index) {
        if (index < this.starts.size()) {
            return this.starts.get(index);
        }
        return this.ends.get(this.ends.size() - 1);
    }
}
