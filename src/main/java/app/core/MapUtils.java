package app.core;

import java.util.Map;

/**
 * Map writes and reads that treat a missing key as null.
 */
public final class MapUtils {
    private MapUtils() {
    }

    /** Stores the value under the key, replacing any earlier value. */
    public static <K, V> void put(Map<K, V> map, K key, V value) {
        map.put(key, value);
    }

    public static <K, V> V getOrNull(Map<K, V> map, Object key) {
        return map.get(key);
    }

    public static <K, V> V getOrNull(SortedArrayMap<K, V> map, K key) {
        return map.get(key);
    }
}
