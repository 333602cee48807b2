/*
 * Adapts a BookmarkTable to the ReadAction callback, passing only the string index to insertEnd
 * and ignoring the reader and offset.
 */
package app.layout;

import app.core.BinaryReader;

public final class IndexListenerAdapter implements ReadAction {
    public BookmarkTable target;

    public IndexListenerAdapter(BookmarkTable target) {
        this.target = target;
    }

    @Override
    public final void apply(BinaryReader indexByte, int indexString, int indexOffset) {
        target.insertEnd(indexString);
    }
}
