/*
 * Mutable key-value pair implementing Map.Entry with public fields; setValue stores the new value
 * and returns the one it replaced.
 */
package app.core;

import java.util.Map;

public final class MapEntry<K, V> implements Map.Entry<K, V> {
    public K key;
    public V value;

    public MapEntry(K key, V value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final K getKey() {
        return key;
    }

    @Override
    public final V getValue() {
        return value;
    }

    @Override
    public final V setValue(V value) {
        V oldValue = this.value;
        this.value = value;
        return oldValue;
    }
}
