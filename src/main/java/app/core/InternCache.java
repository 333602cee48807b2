/*
 * Process-wide, size-bounded cache that maps strings to their interned instance. Lookups and
 * inserts lock the map, but intern() runs outside the lock, so two threads may insert the same
 * key; both store the identical interned string.
 */
package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

public final class InternCache extends LinkedHashMap<String, String> {
    public static final InternCache instance = new InternCache();

    public InternCache() {
        super(64, 0.6666F, false);
    }

    public static InternCache getInstance() {
        return instance;
    }

    public final String canonicalize(String key) {
        synchronized (this) {
            String cached = get(key);
            if (cached != null) {
                return cached;
            }
        }
        String k = key.intern();
        synchronized (this) {
            put(k, k);
        }

        return k;
    }

    @Override
    public final boolean removeEldestEntry(Map.Entry<String, String> eldest) {
        // With accessOrder false, the oldest inserted entry is evicted once the size passes 660,
        // regardless of recent lookups.
        return size() > 660;
    }
}
