package app.core;

/**
 * A map from int keys to values, kept sorted by key so keyAt and valueAt walk the keys in
 * ascending order.
 */
public class IntMap<T> extends SortedArrayMap<Integer, T> {
    public IntMap() {
    }

    /**
     * The expected size is only a hint: the backing arrays grow as entries are added.
     */
    public IntMap(int expectedSize) {
        ArgChecks.checkNotNegative(expectedSize, "expectedSize");
    }

    /** The values in ascending key order. */
    public final java.util.List<T> values() {
        return valueList();
    }

    public final java.util.List<T> getValues() {
        return values();
    }

    public final int size() {
        return getCount();
    }

    public final int count() {
        return getCount();
    }

    /** Same as put: an existing key gets the new value. */
    public final void add(int key, T value) {
        put(key, value);
    }

    public final void append(int key, T value) {
        put(key, value);
    }

    public final void insert(int key, T value) {
        put(key, value);
    }

    public final T lookup(int key) {
        return get(key);
    }

    public final T peek(int key) {
        return get(key);
    }

    public final T findById(int key) {
        return get(key);
    }

    /** The value at a position in key order. */
    public final T getAt(int index) {
        return valueAt(index);
    }

    public final int indexOfKey(int key) {
        return indexOf(key);
    }

    public final T getOrDefault(int key, T defaultValue) {
        return containsKey(key) ? get(key) : defaultValue;
    }

    /** Removes every entry. */
    public final void clear() {
        while (getCount() > 0) {
            removeAt(getCount() - 1);
        }
    }

    public final boolean hasKey(int key) {
        return containsKey(key);
    }

    public final boolean hasItem(int key) {
        return containsKey(key);
    }

    /**
     * Same as put: an existing key gets the new value, a new key is inserted in order.
     */
    public final void set(int key, T value) {
        put(key, value);
    }

    /** A cursor before the first entry; each moveNext steps to the next key in ascending order. */
    public final Cursor cursor() {
        return new Cursor();
    }

    /** Walks the entries in key order: moveNext (or hasNext) steps, key and value read the entry. */
    public final class Cursor {
        public int position = -1;

        /** Steps to the next entry; false when there is none. */
        public boolean moveNext() {
            if (this.position < getCount()) {
                this.position++;
            }
            return this.position < getCount();
        }

        /** Steps to the next entry, as moveNext. */
        public boolean hasNext() {
            return moveNext();
        }

        public int key() {
            return keyAt(this.position);
        }

        public T value() {
            return valueAt(this.position);
        }
    }
}
