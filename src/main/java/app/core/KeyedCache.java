/*
 * Stores values in an IntMap under one int formed from a hash of a byte-array key and an optional
 * margins hash. Only that int is stored, so two keys whose combined hashes collide share one slot.
 */
package app.core;

import java.util.HashMap;

/**
 * Cache keyed by byte arrays and optional margins, storing values under a combined hash.
 */
public final class KeyedCache<T> {
    public HashMap<byte[], Integer> keyIndex = new HashMap<>();
    public IntMap<T> table = new IntMap<>();

    public KeyedCache() {
    }

    public final int size() {
        return this.table.size();
    }

    public final int hashKey(byte[] key, Margins margins) {
        int keyHash;
        // HashMap compares byte[] keys by identity, so the stored hash is reused only for the same
        // array instance.
        if (this.keyIndex.containsKey(key)) {
            keyHash = this.keyIndex.get(key).intValue();
        } else {
            keyHash = ByteCodec.newByteReader(key).hashCode();
            this.keyIndex.put(key, keyHash);
        }

        // Null margins and margins with no positive value both add 0, so they map to the same slot
        // as a plain key.
        int marginsHash = margins != null && margins.hasAnyPositive() ? margins.hashCode() : 0;
        return keyHash * 397 ^ marginsHash;
    }

    public final T getByIndex(int index) {
        return this.table.valueAt(index);
    }

    public final T getByKey(byte[] key, Margins margins) {
        return this.table.get(this.hashKey(key, margins));
    }

    public final void putByKey(byte[] key, Margins margins, T value) {
        this.table.put(this.hashKey(key, margins), value);
    }
}
