package app.core;

import java.util.Arrays;

/**
 * A map from int keys to int values, kept in open-addressed arrays. Lookups of an absent key give
 * {@link #MISSING}; test a result with {@link #isMissing}.
 */
public class CharMap {
    /** The value lookups give for a key that is not in the map. */
    public static final int MISSING = Integer.MIN_VALUE;

    private int[] keys;
    private int[] values;
    private boolean[] used;
    private int count;

    public CharMap() {
        this(16);
    }

    public CharMap(int capacity) {
        int size = 16;
        while (size < capacity * 2) {
            size <<= 1;
        }
        this.keys = new int[size];
        this.values = new int[size];
        this.used = new boolean[size];
    }

    public static boolean isMissing(int value) {
        return value == MISSING;
    }

    public static boolean isAbsent(int value) {
        return isMissing(value);
    }

    public static boolean isNoEntry(int value) {
        return isMissing(value);
    }

    public static boolean isUnmapped(int value) {
        return isMissing(value);
    }

    public static boolean isUnset(int value) {
        return isMissing(value);
    }

    public static boolean isSkipped(int value) {
        return isMissing(value);
    }

    public static boolean isSpecialCode(int value) {
        return isMissing(value);
    }

    /** Missing values order after every present one. */
    public static boolean sortsLast(int value) {
        return isMissing(value);
    }

    private int slot(int key) {
        int mask = this.keys.length - 1;
        int i = (key * 0x9E3779B9) >>> 7 & mask;
        while (this.used[i] && this.keys[i] != key) {
            i = i + 1 & mask;
        }
        return i;
    }

    /** Sets the value of the key, replacing any earlier one. */
    public void put(int key, int value) {
        int i = slot(key);
        if (!this.used[i]) {
            if ((this.count + 1) * 2 > this.keys.length) {
                grow();
                i = slot(key);
            }
            this.used[i] = true;
            this.keys[i] = key;
            this.count++;
        }
        this.values[i] = value;
    }

    public void add(int key, int value) {
        put(key, value);
    }

    public void store(int key, int value) {
        put(key, value);
    }

    private void grow() {
        int[] oldKeys = this.keys;
        int[] oldValues = this.values;
        boolean[] oldUsed = this.used;
        this.keys = new int[oldKeys.length * 2];
        this.values = new int[oldKeys.length * 2];
        this.used = new boolean[oldKeys.length * 2];
        for (int j = 0; j < oldKeys.length; j++) {
            if (oldUsed[j]) {
                int i = slot(oldKeys[j]);
                this.used[i] = true;
                this.keys[i] = oldKeys[j];
                this.values[i] = oldValues[j];
            }
        }
    }

    /** The value of the key, or {@link #MISSING}. */
    public int get(int key) {
        int i = slot(key);
        return this.used[i] ? this.values[i] : MISSING;
    }

    public int lookup(int key) {
        return get(key);
    }

    public int map(int key) {
        return get(key);
    }

    public boolean containsKey(int key) {
        return this.used[slot(key)];
    }

    public boolean contains(int key) {
        return containsKey(key);
    }

    /** Whether some key maps to the value. */
    public boolean containsValue(int value) {
        for (int i = 0; i < this.keys.length; i++) {
            if (this.used[i] && this.values[i] == value) {
                return true;
            }
        }
        return false;
    }

    public void remove(int key) {
        int i = slot(key);
        if (!this.used[i]) {
            return;
        }
        this.used[i] = false;
        this.count--;
        // Re-insert the entries that follow in the same run, so no lookup stops at the hole.
        int mask = this.keys.length - 1;
        int j = i + 1 & mask;
        while (this.used[j]) {
            int k = this.keys[j];
            int v = this.values[j];
            this.used[j] = false;
            this.count--;
            put(k, v);
            j = j + 1 & mask;
        }
    }

    public void clear() {
        Arrays.fill(this.used, false);
        this.count = 0;
    }

    public int size() {
        return this.count;
    }

    public Cursor entries() {
        return new Cursor(this);
    }

    public Cursor entryIterator() {
        return entries();
    }

    /** Walks the entries: each {@link #moveNext} steps to the next one. */
    public static class EntryIterator {
        private final CharMap map;
        private int index = -1;

        EntryIterator(CharMap map) {
            this.map = map;
        }

        public boolean moveNext() {
            while (++this.index < this.map.keys.length) {
                if (this.map.used[this.index]) {
                    return true;
                }
            }
            return false;
        }

        public int getKey() {
            return this.map.keys[this.index];
        }

        public int getValue() {
            return this.map.values[this.index];
        }
    }

    /** An {@link EntryIterator} read through {@link #hasNext}, {@link #key} and {@link #value}. */
    public static final class Cursor extends EntryIterator {
        Cursor(CharMap map) {
            super(map);
        }

        /** Steps to the next entry; false when there is none. */
        public boolean hasNext() {
            return moveNext();
        }

        public int key() {
            return getKey();
        }

        public int value() {
            return getValue();
        }
    }
}
