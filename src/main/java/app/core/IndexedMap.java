/*
 * Sorted map with String keys and index access to keys and values, built on SortedArrayMap with
 * one of two string comparators.
 */
package app.core;

public final class IndexedMap<TValue> extends SortedArrayMap<String, TValue> {
    public IndexedMap() {
        this(true);
    }

    @Override
    public final String keyAt(int index) {
        return getStringAt(index);
    }

    @Override
    public final TValue valueAt(int index) {
        return valueList().get(index);
    }

    public final String getStringAt(int index) {
        return keyList().get(index);
    }

    /**
     * Checks containsKey first, so a key stored with a null value returns null, not the default.
     */
    public final TValue getOrDefault(String key, TValue defaultValue) {
        return containsKey(key) ? get(key) : defaultValue;
    }

    /**
     * true selects StringComparator2.INSTANCE, which is what the no-argument constructor uses.
     */
    public IndexedMap(boolean stringIndex) {
        super(stringIndex ? StringComparator2.INSTANCE : StringComparator.instance);
    }
}
