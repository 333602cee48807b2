package app.core;

import java.util.Arrays;

/**
 * Attributes stored under int keys, kept sorted by key so that keyAt and getValue walk them in
 * ascending key order. A key may hold null; hasKey then is true and hasEntry false.
 */
public class AttributeStore implements Cloneable {
    public int[] keys = new int[8];
    public Object[] values = new Object[8];
    public int count;

    public int getCount() {
        return this.count;
    }

    public int keyAt(int index) {
        return this.keys[index];
    }

    public Object getValue(int index) {
        return this.values[index];
    }

    /** The position of key, or a negative number when it is absent. */
    public int indexOf(int key) {
        return ArrayUtils.binarySearchInt(this.keys, this.count, key);
    }

    /** The value stored under key, or null when the key is absent. */
    public Object getRaw(int key) {
        int index = this.indexOf(key);
        return index >= 0 ? this.getValue(index) : null;
    }

    public boolean hasKey(int key) {
        return this.indexOf(key) >= 0;
    }

    /** True when key is present with a non-null value. */
    public boolean hasEntry(int key) {
        return this.getRaw(key) != null;
    }

    public boolean containsAll(int... keys) {
        for (int key : keys) {
            if (!this.hasKey(key)) {
                return false;
            }
        }
        return true;
    }

    /** Stores value under key, replacing the value an existing key holds. */
    public void setAt(int key, Object value) {
        this.store(key, value);
    }

    public void put(int key, Object value) {
        this.store(key, value);
    }

    public void removeAt(int index) {
        System.arraycopy(this.keys, index + 1, this.keys, index, this.count - index - 1);
        System.arraycopy(this.values, index + 1, this.values, index, this.count - index - 1);
        this.count--;
        this.values[this.count] = null;
    }

    public void removeKey(int key) {
        int index = this.indexOf(key);
        if (index >= 0) {
            this.removeAt(index);
        }
    }

    /** Drops every entry. */
    public void commit() {
        Arrays.fill(this.values, 0, this.count, null);
        this.count = 0;
    }

    /** A copy of the same class holding the same keys and value references. */
    public AttributeStore copyStore() {
        try {
            AttributeStore copy = (AttributeStore) super.clone();
            copy.keys = this.keys.clone();
            copy.values = this.values.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    private void store(int key, Object value) {
        int index = ArrayUtils.binarySearchInt(this.keys, this.count, key);
        if (index >= 0) {
            this.values[index] = value;
            return;
        }
        // A miss returns -(insertion point) - 1: the first stored key greater than key.
        int insertAt = -index - 1;
        if (this.count == this.keys.length) {
            this.keys = Arrays.copyOf(this.keys, this.count * 2);
            this.values = Arrays.copyOf(this.values, this.count * 2);
        }
        System.arraycopy(this.keys, insertAt, this.keys, insertAt + 1, this.count - insertAt);
        System.arraycopy(this.values, insertAt, this.values, insertAt + 1, this.count - insertAt);
        this.keys[insertAt] = key;
        this.values[insertAt] = value;
        this.count++;
    }
}
