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
}
