package app.layout;

import java.util.ArrayList;

/**
 * Paragraph formatting (PAPX) of a binary Word document: one entry per formatted range of the
 * text stream, each with the range start, its end and the property record read for it. Entries
 * are kept in the order PapxHandler reads them, which is the order of the ranges in the stream.
 */
public final class ParagraphFormatTable {
    public ArrayList<Integer> starts = new ArrayList<Integer>();
    public ArrayList<Integer> ends = new ArrayList<Integer>();
    public ArrayList<ListOverrideReader> records = new ArrayList<ListOverrideReader>();

    /**
     * Adds the range from start up to (not including) end with its property record.
     */
    public final void addRange(int start, int end, ListOverrideReader papx) {
        this.starts.add(start);
        this.ends.add(end);
        this.records.add(papx);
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

    public final ListOverrideReader getRecordAt(int index) {
        return this.records.get(index);
    }
}
