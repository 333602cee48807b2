/*
 * Wraps an iterator so that advance stores the next element for getCurrent to read; current is
 * null before the first advance and after the iterator runs out.
 */
package app.core;

import java.util.Iterator;

public final class PeekingIterator<T> {

    public Iterator<T> iterator;
    public T current;

    public PeekingIterator(Iterator<T> it) {
        iterator = it;
    }

    public final boolean advance() {
        if (iterator.hasNext()) {
            current = iterator.next();
            return true;
        }
        current = null;
        return false;
    }

    public final T getCurrent() {
        return current;
    }
}
