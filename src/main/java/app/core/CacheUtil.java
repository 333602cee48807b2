/*
 * Wraps lookups in a Map or a SortedArrayMap so that a null map counts as empty. Most methods are
 * aliases that all end in get, and only getRequired and the getOrDefault family tell a missing key
 * apart from one mapped to null.
 */
package app.core;

import java.util.Map;

/**
 * Lookups in keyed caches and tables: each hands back the value stored under a key, or null (or
 * the given default) when the key holds nothing.
 */
public final class CacheUtil {
    private CacheUtil() {
    }

    public static <K, V> V get(Map<K, V> map, Object key) {
        // A null map yields null, just as an absent key or a key mapped to null does; the three
        // cannot be told apart from the result.
        return map == null ? null : map.get(key);
    }

    public static <K, V> V get(SortedArrayMap<K, V> map, K key) {
        return map == null ? null : map.get(key);
    }

    public static <K, V> V lookup(Map<K, V> map, Object key) {
        return get(map, key);
    }

    public static <K, V> V lookup(SortedArrayMap<K, V> map, K key) {
        return get(map, key);
    }

    public static <K, V> V getOrNull(Map<K, V> map, Object key) {
        return get(map, key);
    }

    public static <K, V> V getOrNull(SortedArrayMap<K, V> map, K key) {
        return get(map, key);
    }

    public static <K, V> V getValue(Map<K, V> map, Object key) {
        return get(map, key);
    }

    public static <K, V> V getValue(SortedArrayMap<K, V> map, K key) {
        return get(map, key);
    }

    public static <K, V> V find(Map<K, V> map, Object key) {
        return get(map, key);
    }

    public static <K, V> V tryGet(Map<K, V> map, Object key) {
        return get(map, key);
    }

    public static <K, V> V resolve(Map<K, V> map, Object key) {
        return get(map, key);
    }

    public static <K, V> V getOrCreate(Map<K, V> map, Object key) {
        // Like every alias above, it only reads: a missing key gives null and the map is left
        // unchanged.
        return get(map, key);
    }

    public static <K, V> V getField(Map<K, V> map, Object key) {
        return get(map, key);
    }

    public static <K, V> V findEntry(Map<K, V> map, Object key) {
        return get(map, key);
    }

    public static <K, V> V findCached(Map<K, V> map, Object key) {
        return get(map, key);
    }

    public static <K, V> V getValueOrNull(Map<K, V> map, Object key) {
        return get(map, key);
    }

    public static <K, V> V getOrAssign(Map<K, V> map, Object key) {
        return get(map, key);
    }

    public static <K, V> V findByName(Map<K, V> map, Object key) {
        return get(map, key);
    }

    /** Like {@link #get(Map, Object)}, but a missing key is an error. */
    public static <K, V> V getRequired(Map<K, V> map, Object key) {
        // containsKey is used rather than a null test, so a key stored with a null value passes
        // and null is returned instead of an error.
        if (map == null || !map.containsKey(key)) {
            throw new IllegalArgumentException("The given key was not present in the dictionary: " + key);
        }
        return map.get(key);
    }

    public static <K, V> V getOrDefault(Map<K, V> map, Object key, V defaultValue) {
        if (map == null) {
            return defaultValue;
        }
        V value = map.get(key);
        // containsKey is asked only when get gave null. Example: with {a=null}, key a returns null
        // while key b returns the default.
        return value != null || map.containsKey(key) ? value : defaultValue;
    }

    public static <K, V> V getOrDefault(SortedArrayMap<K, V> map, K key, V defaultValue) {
        if (map == null) {
            return defaultValue;
        }
        V value = map.get(key);
        // Same rule for the sorted array map, using its own get and containsKey.
        return value != null || map.containsKey(key) ? value : defaultValue;
    }

    public static <K, V> V getValueOrDefault(Map<K, V> map, Object key, V defaultValue) {
        return getOrDefault(map, key, defaultValue);
    }
}
