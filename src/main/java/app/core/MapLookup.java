package app.core;

import java.util.Map;

/**
 * Map reads that give null for a missing key.
 */
public final class MapLookup {
    private MapLookup() {
    }

    public static <K, V> V get(Map<K, V> map, Object key) {
        return map.get(key);
    }

    public static <K, V> V getOrNull(Map<K, V> map, Object key) {
        return map.get(key);
    }

    /** The value stored under the name in an IndexedMap, or null. */
    @SuppressWarnings("unchecked")
    public static <T> T getIndexedOrNull(IndexedMap<T> map, String key) {
        return map.get(key);
    }
}
