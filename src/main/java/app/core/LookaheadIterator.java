package app.core;

import java.util.Iterator;

/**
 * Steps through an iterator while keeping the current element: advance moves to the next one
 * and getCurrent returns it until the next advance.
 */
public class LookaheadIterator<T> {
    public final Iterator<T> source;
    public T current;

    public LookaheadIterator(Iterator<T> source) {
        this.source = source;
    }

    /** Moves to the next element; false, with no current element, at the end. */
    public final boolean advance() {
        if (source.hasNext()) {
            current = source.next();
            return true;
        }
        current = null;
        return false;
    }

    public final T getCurrent() {
        return current;
    }
}
