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

    /**
     * Turns the character positions into file offsets once the story's place in the word stream
     * is known: two bytes per character from offset, as RunSpanList.getPosition gives them.
     */
    public final void setOffset(int offset) {
        for (int i = 0; i < getPositionCount(); i++) {
            setPosition(i, offset + getPosition(i) * 2);
        }
    }
}
