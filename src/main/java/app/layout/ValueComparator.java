package app.layout;

import app.core.IntCompare;

import java.util.Comparator;

/**
 * Comparator for {@link IndexedItem} objects, ordered by
 * their {@link IndexedItem#getHash() hash}.
 */
public final class ValueComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object a, Object b) {
        // Both arguments are cast, so anything other than an IndexedItem throws
        // ClassCastException.
        IndexedItem va = (IndexedItem) a;
        IndexedItem vb = (IndexedItem) b;
        return IntCompare.compare(va.getHash(), vb.getHash());
    }
}
