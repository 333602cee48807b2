/*
 * Walks a CharPositionTable cursor and hands each entry's index to the subclass's process method,
 * together with the stored converter. begin must come first: it stores the converter and places
 * the cursor at the first position at or after start, and both currentValue and processRun read
 * that cursor.
 */
package app.layout;

import app.core.CharPositionTable;
import app.core.PositionCursor;

public abstract class AttributeHandler {
    public OleConverter context;
    public PositionCursor iterator;
    public abstract void process(OleConverter converter,int index) throws java.lang.Exception;
    public AttributeHandler() {
    }
    public final int currentValue() {
        return this.iterator.value();
    }
    public final void begin(OleConverter converter,CharPositionTable table,int start) {
        this.context = converter;
        this.iterator = table.findPositionAtOrAfter(start);
    }
    // Handles every consecutive entry whose value equals the given one.
    public final void processRun(int value) throws java.lang.Exception {
        // Leaves the cursor on the first entry with a different value, so the next call starts
        // there; when it reaches the last entry it stops without advancing.
        while(this.iterator.value() == value) {
            process(this.context,this.iterator.index());
            if(this.iterator.isLast()) {
                break;
            }
            this.iterator.next();
        }
    }
}
