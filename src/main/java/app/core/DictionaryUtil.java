/*
 * Map helpers: a put that refuses existing keys, plus remove and read-then-callback operations
 * whose boolean result tells whether the key was present. The three lookup helpers never look up a
 * null key; they return false at once.
 */
package app.core;

import app.core.BooleanCallback;
import app.core.IntCallback;
import java.util.Map;

public final class DictionaryUtil {
    public static <K, V> void addUnique(Map<K, V> dict, K key, V value) {
        // A null key skips the duplicate check and goes straight to put, so whether it is accepted
        // depends on the map.
        if (key != null) {
            if (dict.containsKey(key)) {
                throw new IllegalArgumentException("error: addition of a duplicate key to a dictionary");
            }
        }
        dict.put(key, value);
    }

    public static <K, V> boolean removeIfPresent(Map<K, V> dict, K key) {
        if (key == null || !dict.containsKey(key)) {
            return false;
        } else {
            dict.remove(key);
            return true;
        }
    }

    public static <K> boolean consumeBoolean(Map<K, Boolean> dict, K key, BooleanCallback action) {
        if (key == null || !dict.containsKey(key)) {
            return false;
        } else {
            // A key mapped to null makes the unboxing throw NullPointerException.
            action.accept(dict.get(key).booleanValue());
            return true;
        }
    }

    public static <K> boolean consumeInt(Map<K, Integer> dict, K key, IntCallback action) {
        if (key == null || !dict.containsKey(key)) {
            return false;
        } else {
            action.accept(dict.get(key).intValue());
            return true;
        }
    }
}
