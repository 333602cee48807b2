/*
 * List backed by an ArrayList whose iteration runs forward or backward, as fixed by the reverse
 * flag at construction. Its iterator advances in hasNext, not in next: next only returns the
 * element at the current position. Each next must therefore follow a hasNext, and two next calls
 * in a row return the same element.
 */
package app.layout;

import java.util.ArrayList;
import java.util.Iterator;
import app.core.ListUtils;

public final class ReversibleList<T> implements Iterable<T> {

    public ArrayList<T> items = new ArrayList<T>();
    public boolean reverse;

    public ReversibleList(boolean reverse) {
        this.reverse = reverse;
    }

    public ReversibleList(T item) {
        this(false);
        ListUtils.addAndGetIndex(items, item);
    }

    public ReversibleList(Iterable<T> source, boolean reverse) {
        this(reverse);
        ListUtils.addAllItems(items, source);
    }

    public ReversibleList(ArrayList<T> items, int offset, int count, boolean reverse) {
        // Copies count items starting at offset, in source order; the reverse flag affects only
        // iteration.
        this(ListUtils.sublistCopy(items, offset, count), reverse);
    }

    public final void add(T item) {
        ListUtils.addAndGetIndex(items, item);
    }

    public final boolean isReverse() {
        return reverse;
    }

    public final T get(int index) {
        return items.get(index);
    }

    public final int getCount() {
        return items.size();
    }

    @Override
    public final Iterator<T> iterator() {
        // The iterator reads the live items list, so items added during iteration are seen.
        return new ReversibleIterator(items, reverse);
    }

    // <Summary>
    // Provides enumerator over a reversible list.
    // </Summary>
    public final class ReversibleIterator implements Iterator<T> {

        public ArrayList<T> list;
        /**
         * -1 means iteration has not started.
         */
        public int position = -1;
        public boolean reverse;

        public ReversibleIterator(ArrayList<T> items, boolean reverse) {
            this.list = items;
            this.reverse = reverse;
        }

        @Override
        public final boolean hasNext() {
            if (list.size() == 0) {
                return false;
            }
            else if (position == -1) {
                // The first call picks the start index; e.g. with 3 items in reverse, successive
                // calls give 2, 1, 0 and then false.
                position = (reverse ? list.size() - 1 : 0);
                return true;
            }
            else if (position == (reverse ? 0 : list.size() - 1)) {
                return false;
            }
            else if (reverse) {
                position--;
            }
            else {
                position++;
            }
            return true;
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final T next() {
            if (position == -1) {
                throw new IllegalStateException("An enumeration should be started before accessing current value.");
            }
            return list.get(position);
        }
    }
}
