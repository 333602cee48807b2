package app.layout;

import app.core.CharPositionTable;

/**
 * The paragraph format runs of one story as the binary writer collects them: run i spans the
 * character positions getPosition(i) to getPosition(i + 1) and carries the paragraph properties
 * get(i).
 */
public final class FormatRunList extends CharPositionTable {
    /** Number of runs; there is one more position than runs. */
    public final int size() {
        return getValueCount();
    }

    public final ListOverrideReader get(int index) {
        return (ListOverrideReader) getValue(index);
    }
}
