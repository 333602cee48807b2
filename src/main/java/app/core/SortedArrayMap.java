/*
 * Keeps key/value pairs in two parallel arrays sorted by key, so a lookup is a binary search and
 * an insert or removal shifts the tail with System.arraycopy. Keys are ordered by the comparator
 * when one is set, otherwise by their own Comparable order. count marks the used prefix. The key
 * view, the value view and the entry iterator read the live arrays through keyAt, valueAt and
 * countOf instead of copying them, so they reflect later changes. No method synchronizes.
 */
package app.core;

import app.core.IntCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;

// Map backed by parallel key and value arrays kept sorted by key
public class SortedArrayMap<K, V> implements Iterable<Map.Entry<K, V>> {
    /**
     * The static block sets this to true, so every "!assertionsOff && ..." check in the two
     * searches is skipped and they never throw AssertionError.
     */
    private static final boolean assertionsOff;
    /**
     * Starting array length for the default constructor and the size insertAt falls back to. The
     * arrays can later grow past it, so keys.length is the real size.
     */
    public final int capacity;
    public K[] keys;
    public V[] values;
    /**
     * Entries live at indexes 0 to count-1 in ascending key order. Keys are unique because put and
     * addUnique both search before inserting.
     */
    public int count;
    /**
     * When this is null, keys are compared by their natural ordering and must implement
     * Comparable.
     */
    public Comparator<? super K> comparator = null;

    @SuppressWarnings(value = {"unchecked"})
    public SortedArrayMap() {
        capacity = 16;
        keys = (K[]) new Object[capacity];
        values = (V[]) new Object[capacity];
    }

    @SuppressWarnings(value = {"unchecked"})
    public SortedArrayMap(Comparator<K> comparator) {
        this();
        // A null comparator is ignored, which keeps natural ordering.
        if (comparator != null)
            this.comparator = comparator;
    }

    /**
     * Same test as containsKey. A null key throws NullPointerException from indexOf.
     */
    public final boolean contains (K key) {
        return indexOf(key) >= 0;
    }

    public final boolean containsKey(K key) {
        return indexOf(key) >= 0;
    };

    public final boolean containsValue(V value) {
        // Values are not ordered, so this cannot use the binary search. count is passed to bound
        // the lookup to live entries.
        return ArrayUtils2.indexOfObject(values, value, count) >= 0;
    };

    static {
        assertionsOff = true;
    }

    /**
     * These static helpers return the backing arrays themselves, including the unused tail past
     * count, so callers must bound reads by countOf.
     */
    public static Object[] valuesOf(SortedArrayMap map) {
        return map.values;
    }

    public static Object[] keysOf(SortedArrayMap map) {
        return map.keys;
    }

    public static int countOf(SortedArrayMap map) {
        return map.count;
    }

    public final int indexOf(K key)
    {
        Objects.requireNonNull(key, "key");
        int q = binarySearch(keys, count, key, comparator);
        // A miss comes back as a negative insertion code, which is collapsed to -1 so callers test
        // only for >= 0.
        return q >= 0 ? q : -1;
    }

    public final V get(K key) {
        int index = indexOf(key);
        // A missing key returns null, the same as a key mapped to null, so use containsKey to tell
        // the two apart.
        if (index < 0 || index >= count) {
            return null;
        }
        return values[index];
    }

    public final void put(K key, V value)
    {
        Objects.requireNonNull(key, "key");
        int q = binarySearch(keys, count, key, comparator);
        if (q >= 0) {
            // For an existing key, only the value is replaced and the stored key object is kept.
            values[q] = value;
        } else {
            // ~q recovers the insertion point. For keys [2,5,9], putting 7 ends the search with
            // lo=2 and returns ~2=-3, and ~(-3)=2 places 7 before 9.
            insertAt(~q, key, value);
        }
    }

    /**
     * Unlike put, this rejects both a null key and an existing key with IllegalArgumentException.
     */
    public final void addUnique(K key, V value) {
        if (key == null) {
            throw new IllegalArgumentException("Key cannot be null");
        }
        int q = binarySearch(keys, count, key, comparator);
        if (q >= 0) {
            throw new IllegalArgumentException("duplicate");
        } else {
            insertAt(~q, key, value);
        }
    }

    /**
     * Searches only the first oSize elements. It returns the matching index, or ~lo where lo is
     * the position that keeps the order after an insert. Without a comparator it uses the
     * Comparable search.
     */
    public static <T> int binarySearch(T[] oArray, int oSize, T oValue, Comparator<? super T> comp) {
        if (!assertionsOff && oArray == null) {
            throw new AssertionError();
        }
        if (!assertionsOff && oSize < 0) {
            throw new AssertionError();
        }
        int offset = 0;
        if (!assertionsOff && (oArray.length - offset < oSize)) {
            throw new AssertionError();
        }
        if (comp == null) {
            return binarySearchComparable(oArray, oSize, oValue);
        }
        int lo = offset;
        int hi = offset + oSize - 1;
        while (lo <= hi) {
            // "+" binds tighter than ">>", so this is (lo + hi) / 2 rounded down.
            int mid = lo + hi >> 1;
            int midVal = comp.compare(oArray[mid], oValue);
            if (midVal < 0) {
                lo = mid + 1;
            } else if (midVal <= 0) {
                return mid;
            } else {
                hi = mid - 1;
            }
        }
        // ~lo equals -(lo+1) and is always negative, so insertion point 0 returns -1 and cannot be
        // confused with a hit at index 0.
        return ~lo;
    }

    public static int binarySearchComparable(Object[] oArray, int oSize, Object oValue) {
        int midVal;
        if (!assertionsOff && oArray == null) {
            throw new AssertionError();
        }
        if (!assertionsOff && oSize < 0) {
            throw new AssertionError();
        }
        int offset = 0;
        if (!assertionsOff && (oArray.length - offset < oSize)) {
            throw new AssertionError();
        }
        int lo = offset;
        int hi = offset + oSize - 1;
        while (lo <= hi) {
            int mid = lo + hi >> 1;
            // The stored element is compared against the probe, so a negative result means the
            // probe lies to the right. A non-Comparable key throws ClassCastException here.
            if ((midVal = ((Comparable)oArray[mid]).compareTo(oValue)) < 0) {
                lo = mid + 1;
                continue;
            }
            if (midVal <= 0) {
                return mid;
            }
            hi = mid - 1;
        }
        return ~lo;
    }

    public final int getCount() {
        return count;
    }

    /** Returns the key at the given index of the underlying sorted array. */
    public K keyAt (int index) {
        // Bounds are checked against count, not the array length, so slots past the live entries
        // cannot be read.
        if (index < 0 || index >= count) {
            throw new IndexOutOfBoundsException("index");
        }
        return keys [index];
    }

    /** Returns the value at the given index of the underlying sorted array. */
    public V valueAt (int index) {
        if (index < 0 || index >= count) {
            throw new IndexOutOfBoundsException("index");
        }
        return values [index];
    }

    /**
     * Returns a sorted list of all keys.
     * @return the keys, backed by a read-only view of this map
     */
    public final List<K> keyList() {
        // The key view is created once and cached, but each call wraps it in a new SortedList.
        if (keyView == null) {
            keyView = new KeyCollection(this);
        }
        return new SortedList<K>(keyView, comparator);
    }

    public KeyCollection keyView;

    public final ArrayList<V> valueList() {
        if (valueView == null) {
            valueView = new ValueCollection(this);
        }
        // Unlike keyList, this copies the values in key order into a new ArrayList, so later map
        // changes are not reflected and list edits do not reach the map.
        return new ArrayList<V> (valueView);
    }

    public ValueCollection valueView;

    public final void remove(K key) {
        // A missing key is silently ignored.
        int i = indexOf(key);
        if (i >= 0)
            removeAt(i);
    }

    public final void removeAt(int index) {
        if (index < 0 || index >= count) {
            throw new IndexOutOfBoundsException("index");
        }
        // todo array not shrunk automatically
        --this.count;
        // Shifts the tail left over the removed slot. For count 5 and index 1, count becomes 4 and
        // three entries move from indexes 2..4 to 1..3.
        if (index < this.count) {
            System.arraycopy(this.keys, index + 1, this.keys, index, this.count - index);
            System.arraycopy(this.values, index + 1, this.values, index, this.count - index);
        }
        // Clears the slot freed at the end so the arrays keep no stale references past count.
        this.keys[this.count] = null;
        this.values[this.count] = null;
    }

    /**
     * If the key is present, passes its value to the callback.
     * @return Whether the key was present.
     */
    public final boolean getIfPresent(K key, IntCallback callback) {
        // A null key returns false instead of throwing. The stored value is cast to Integer, so a
        // non-Integer value throws ClassCastException.
        if (key != null && containsKey(key)) {
            callback.accept((Integer) this.get(key));
            return true;
        }
        return false;
    }

    @SuppressWarnings(value = {"unchecked"})
    public final void insertAt(int index, K key, V value) {
        int newSize;
        if (count == keys.length) {
            newSize = count + 1;
            // When the arrays are full, their length doubles, or becomes 16 if it is zero, and is
            // at least count+1. A full array of 16 grows to 32.
            int growSize = keys.length == 0 ? 16 : keys.length << 1;
            if (growSize < newSize) {
                growSize = newSize;
            }
            if (growSize != keys.length) {
                if (growSize < count) {
                    throw new IndexOutOfBoundsException("value");
                } else if (growSize > 0) {
                    K[] keysNew = (K[])(new Object[growSize]);
                    V[] valuesNew = (V[])(new Object[growSize]);
                    if (count > 0) {
                        System.arraycopy(keys, 0, keysNew, 0, count);
                        System.arraycopy(values, 0, valuesNew, 0, count);
                    }
                    keys = keysNew;
                    values = valuesNew;
                } else {
                    keys = (K[]) new Object[capacity];
                    values = (V[]) new Object[capacity];
                }
            }
        }
        // Opens a gap by shifting the tail right by one. This comes after growth, so keys[count]
        // exists to receive the last element.
        if (index < count) {
            System.arraycopy(keys, index, keys, index + 1, count - index);
            System.arraycopy(values, index, values, index + 1, count - index);
        }
        keys[index] = key;
        values[index] = value;
        ++count;
    }

    /**
     * Gets an iterator over the entries of this map.
     *
     * @return the iterator
     */
    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // Each call starts a fresh iterator before the first entry.
        return new EntryIterator();
    }

    /**
     * Read-only iterator over the entries in key order.
     */
    public final class EntryIterator implements Iterator {
        /**
         * Starts at -1 so the first next() reads index 0. Entries are read live with no
         * modification check, so changing the map mid-iteration changes what is seen.
         */
        public int position = -1;

        @Override public final boolean hasNext() {
            return position + 1 < getCount();
        }

        @Override public final Object next() {
            if (++position >= getCount()) {
                throw new NoSuchElementException("Iteration has no more elements.");
            } else {
                // Each call builds a new MapEntry from the key and value at the current index.
                return new MapEntry(keyAt(position), valueAt(position));
            }
        }

        @Override public final void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Read-only view of the keys.
     */
    public final class KeyCollection implements Collection<K> {
        /**
         * All reads go through owner rather than the enclosing instance.
         */
        public SortedArrayMap<K,V> owner;

        public KeyCollection (SortedArrayMap<K,V> owner)
        {
            this.owner = owner;
        }

        /**
         * Gets an iterator over the keys of this map.
         *
         * @return the iterator
         */
        @Override
        public final Iterator<K> iterator() {
            return new KeyIterator();
        }

        /**
         * Read-only iterator over the keys.
         */
        public final class KeyIterator implements Iterator<K> {
            public int position = -1;

            @Override public final boolean hasNext() {
                // size() is read on every call, so iteration follows the live count.
                return position + 1 < KeyCollection.this.size();
            }

            @Override public final K next() {
                if (++position >= KeyCollection.this.size()) {
                    throw new NoSuchElementException("Iteration has no more elements.");
                } else {
                    return owner.keyAt(position);
                }
            }

            @Override public final void remove() {
                throw new UnsupportedOperationException();
            }
        }

        /**
         * @return the number of keys in the map
         */
        @Override
        public final int size() {
            return SortedArrayMap.countOf(owner);
        }

        /**
         * Returns <tt>true</tt> if this collection contains no elements.
         *
         * @return <tt>true</tt> if this collection contains no elements
         */
        @Override
        public final boolean isEmpty() {
            // True exactly when count is 0.
            return size() > 0 ? false : true;
        }

        @Override
        public final boolean contains(Object o) {
            // Unchecked cast. A null argument throws NullPointerException from indexOf, and an
            // object of an unrelated type fails during comparison.
            return owner.contains((K)o);
        }

        /**
         * @return a new array holding the keys in order
         */
        @Override
        public final Object[] toArray() {
            Object[] result = new Object[size()];
            System.arraycopy(SortedArrayMap.keysOf(owner), 0, result, 0, owner.getCount());
            return result;
        }

        /**
         * Copies the keys into the given array, which must be large enough.
         *
         * @param a the array to fill
         * @return the given array
         */
        @SuppressWarnings("SuspiciousSystemArraycopy")
        @Override
        public final <T> T[] toArray(T[] a) {
            T[] result = a;
            // No length check or resize is done. An array shorter than count makes arraycopy
            // throw, and any slots past count in a longer array are left untouched.
            System.arraycopy(SortedArrayMap.keysOf(owner), 0, result, 0, owner.getCount());
            return result;
        }

        /**
         * Read-only.
         */
        @Override
        public final boolean add(Object o) {
            throw new UnsupportedOperationException();
        }

        /**
         * Read-only.
         */
        @Override
        public final boolean remove(Object o) {
            throw new UnsupportedOperationException();
        }

        /**
         * Not supported.
         */
        @Override
        public final boolean containsAll(Collection<?> c) {
            throw new UnsupportedOperationException();
        }

        /**
         * Read-only.
         */
        @Override
        public final boolean addAll(Collection<? extends K> c) {
            throw new UnsupportedOperationException();
        }

        /**
         * Read-only.
         */
        @Override
        public final boolean removeAll(Collection<?> c) {
            throw new UnsupportedOperationException();
        }

        /**
         * Read-only.
         */
        @Override
        public final boolean retainAll(Collection<?> c) {
            throw new UnsupportedOperationException();
        }

        /**
         * Read-only.
         */
        @Override
        public final void clear() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Read-only view of the values.
     */
    public final class ValueCollection implements Collection<V> {
        public SortedArrayMap<K,V> owner;

        public ValueCollection (SortedArrayMap<K,V> owner)
        {
            this.owner = owner;
        }

        /**
         * Gets an iterator over the values of this map.
         *
         * @return the iterator
         */
        @Override
        public final Iterator<V> iterator() {
            return new ValueIterator();
        }

        /**
         * Read-only iterator over the values.
         */
        public final class ValueIterator implements Iterator<V> {
            public int position = -1;

            @Override public final boolean hasNext() {
                // size() is read on every call, so iteration follows the live count.
                return position + 1 < ValueCollection.this.size();
            }

            @Override public final V next() {
                if (++position >= ValueCollection.this.size()) {
                    throw new NoSuchElementException("Iteration has no more elements.");
                } else {
                    return owner.valueAt(position);
                }
            }

            @Override public final void remove() {
                throw new UnsupportedOperationException();
            }
        }

        /**
         * @return the number of values in the map
         */
        @Override
        public final int size() {
            return SortedArrayMap.countOf(owner);
        }

        /**
         * Returns <tt>true</tt> if this collection contains no elements.
         *
         * @return <tt>true</tt> if this collection contains no elements
         */
        @Override
        public final boolean isEmpty() {
             return size() > 0 ? false : true;
        }

        @Override
        public final boolean contains(Object o) {
            // Delegates to the owner's value lookup, bounded to live entries by count.
            return owner.containsValue((V)o);
        }

        /**
         * @return a new array holding the values in key order
         */
        @Override
        public final Object[] toArray() {
            Object[] result = new Object[size()];
            System.arraycopy(SortedArrayMap.valuesOf(owner), 0, result, 0, owner.getCount());
            return result;
        }

        /**
         * Copies the values into the given array, which must be large enough.
         *
         * @param a the array to fill
         * @return the given array
         */
        @SuppressWarnings("SuspiciousSystemArraycopy")
        @Override
        public final <T> T[] toArray(T[] a) {
            T[] result = a;
            // Same behaviour as the key version: no resize, so the array must hold at least count
            // elements.
            System.arraycopy(SortedArrayMap.valuesOf(owner), 0, result, 0, owner.getCount());
            return result;
        }

        /**
         * Read-only.
         */
        @Override
        public final boolean add(Object o) {
            throw new UnsupportedOperationException();
        }

        /**
         * Read-only.
         */
        @Override
        public final boolean remove(Object o) {
            throw new UnsupportedOperationException();
        }

        /**
         * Not supported.
         */
        @Override
        public final boolean containsAll(Collection<?> c) {
            throw new UnsupportedOperationException();
        }

        /**
         * Read-only.
         */
        @Override
        public final boolean addAll(Collection<? extends V> c) {
            throw new UnsupportedOperationException();
        }

        /**
         * Read-only.
         */
        @Override
        public final boolean removeAll(Collection<?> c) {
            throw new UnsupportedOperationException();
        }

        /**
         * Read-only.
         */
        @Override
        public final boolean retainAll(Collection<?> c) {
            throw new UnsupportedOperationException();
        }

        /**
         * Read-only.
         */
        @Override
        public final void clear() {
            throw new UnsupportedOperationException();
        }

    }

    /**
     * Gets a string representation of this map.
     *
     * @return the string representation
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\r\n");
        // Walks the entry iterator, so pairs appear in key order, one per line after a leading
        // CRLF. An empty map yields just "\r\n".
        for (Map.Entry<K, V> entry : this) {
            sb.append(entry.getKey());
            sb.append(" => ");
            sb.append(entry.getValue());
            sb.append("\r\n");
        }
        return sb.toString();
    }

}
