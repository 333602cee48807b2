/*
 * An ArrayList whose lookups and removal by value match elements with the comparator instead of
 * equals. The constructor copies the collection in its given order, and no method here sorts it. A
 * null argument is matched by identity against null elements.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

public final class SortedList<K> extends ArrayList<K> {

    public SortedList(Collection<K> collection, Comparator<? super K> keyComparator) {
        super(collection);
        this.comparator = keyComparator;
    }

    public Comparator<? super K> comparator = null;

    @Override
    public final int indexOf(Object o) {
        // Returns the first element that compares as 0 against o, so distinct objects that the
        // comparator treats as equal are found.
        int size = this.size();
        if (o == null) {
            for (int i = 0; i < size; ++i)
                if (this.get(i) == null)
                    return i;
        }
        else {
            for (int i = 0; i < size; ++i)
                if (comparator.compare((K)o, this.get(i)) == 0)
                    return i;
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object key) {
        int size = this.size();
        if (key == null) {
            for (int i = size - 1; i >= 0; --i)
                if (this.get(i) == null)
                    return i;
        }
        else {
            for (int i = size - 1; i >= 0; --i)
                if (comparator.compare((K)key, this.get(i)) == 0)
                    return i;
        }
        return -1;
    }

    @Override
    public final boolean remove(Object o) {
        if (o == null) {
            return super.remove(o);
        }
        else {
            int index = this.indexOf(o);
            if (index >= 0) {
                // This calls the int overload, so it removes by position and does not recurse into
                // remove(Object).
                this.remove(index);
                return true;
            }
            return false;
        }
    }
}
