package app.core;

import java.util.HashMap;

/**
 * A two-way map between int codes, such as a file format's values and the model's: get reads a
 * value by key and getKey a key by value. When two keys share a value, getKey gives the first.
 * A missing key or value reads as Integer.MIN_VALUE.
 */
public class IntPairMap {
    public final HashMap<Integer, Integer> byKey = new HashMap<>();
    public final HashMap<Integer, Integer> byValue = new HashMap<>();

    public IntPairMap() {
    }

    public final void put(int key, int value) {
        byKey.put(key, value);
        byValue.putIfAbsent(value, key);
    }

    public final boolean containsKey(int key) {
        return byKey.containsKey(key);
    }

    public final int get(int key) {
        return getOrDefault(key, Integer.MIN_VALUE);
    }

    public final int getOrDefault(int key, int defaultValue) {
        Integer value = byKey.get(key);
        return value != null ? value : defaultValue;
    }

    public final int getKey(int value) {
        return getKeyOrDefault(value, Integer.MIN_VALUE);
    }

    public final int getKeyOrDefault(int value, int defaultKey) {
        Integer key = byValue.get(value);
        return key != null ? key : defaultKey;
    }

    /** The key of the value, or -1 when no key maps to it. */
    public final int find(int value) {
        return getKeyOrDefault(value, -1);
    }
}
