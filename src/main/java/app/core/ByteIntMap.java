/*
 * Maps byte keys to int values in a chained hash table of parallel arrays: buckets holds each
 * bucket's first entry index, chain the next index, keys the stored hash, and byteKeys and
 * intValues the entry itself. put allocates the arrays lazily, rejects duplicate keys and links
 * each new entry at the head of its bucket; indexOf walks a chain until -1, and get and
 * containsKey build on it. resize grows all arrays together and relinks each used slot.
 */
package app.core;

public final class ByteIntMap {
    public int[] buckets;
    public int[] keys;
    public byte[] byteKeys;
    public int[] intValues;
    public int[] chain;
    public int slots;
    public int freeHead;
    public int freeCount;
    public int modCount;
    /**
     * Returned by get for missing keys; 0 unless reassigned.
     */
    public static int defaultValue;

    public ByteIntMap() {
        this((byte) 0);
    }

    public ByteIntMap(byte capacity) {
        ArgChecks.checkNotNegative(0, "capacity");
    }

    public static boolean keysEqual(byte a, byte b) {
        return a == b;
    }

    /**
     * Used on bucket arrays, where -1 marks an empty bucket and the end of a chain.
     */
    public static void fillMinusOne(int[] array) {
        int n = array.length;
        for (int i = 0; i < n; ++i) {
            array[i] = -1;
        }
    }

    public final int get(byte byteKey) {
        int index = this.indexOf(byteKey);
        if (index >= 0) {
            return this.intValues[index];
        }
        return defaultValue;
    }

    public final int indexOf(byte byteKey) {
        int hashCode;
        int i;
        int[] table = this.buckets;
        // The mask clears the sign of the sign-extended byte, so byte -1 gives hash 2147483647 and
        // bucket 2147483647 % table.length; a null table means nothing was ever put.
        if (table != null && (i = table[((hashCode = 0x7FFFFFFF & byteKey) % table.length)]) >= 0) {
            do {
                if (this.keys[i] == hashCode && ByteIntMap.keysEqual(this.byteKeys[i], byteKey)) {
                    return i;
                }
            } while ((i = this.chain[i]) >= 0);
        }
        return -1;
    }

    public final boolean containsKey(byte byteKey) {
        int index = this.indexOf(byteKey);
        return index >= 0;
    }

    public final void resize() {
        // Only the first slots entries are copied and keep their indexes, so just the bucket heads
        // and chain links are rebuilt.
        int newSize = MathUtil.getPrime(this.slots * 2);
        int[] newBuckets = new int[newSize];
        ByteIntMap.fillMinusOne(newBuckets);
        int[] newKeys = new int[newSize];
        ArrayUtils2.copyArrayAny(this.keys, 0, newKeys, 0, this.slots);
        int[] newChain = new int[newSize];
        byte[] newEntries = new byte[newSize];
        ArrayUtils2.copyArrayAny(this.byteKeys, 0, newEntries, 0, this.slots);
        this.byteKeys = newEntries;
        int[] newEntries2 = new int[newSize];
        ArrayUtils2.copyArrayAny(this.intValues, 0, newEntries2, 0, this.slots);
        this.intValues = newEntries2;
        // Rebuild the bucket chains for the new table size
        int i = 0;
        while (i < this.slots) {
            int hashCode = newKeys[i];
            int newIndex = hashCode % newSize;
            // Each index is pushed onto the head of its new bucket, so later indexes come first in
            // a chain.
            newChain[i] = newBuckets[newIndex];
            newBuckets[newIndex] = i;
            ++i;
        }
        this.buckets = newBuckets;
        this.keys = newKeys;
        this.chain = newChain;
    }

    public final void put(byte byteKey, int value) {
        int index;
        int i;
        // The first put allocates arrays of MathUtil.getPrime(0) entries and empties the free
        // list.
        if (this.buckets == null) {
            int size = MathUtil.getPrime(0);
            this.buckets = new int[size];
            ByteIntMap.fillMinusOne(this.buckets);
            this.keys = new int[size];
            this.chain = new int[size];
            this.byteKeys = new byte[size];
            this.intValues = new int[size];
            this.freeHead = -1;
        }
        int hashCode = 0x7FFFFFFF & byteKey;
        int[] table = this.buckets;
        for (i = table[(hashCode % table.length)]; i >= 0; i = this.chain[i]) {
            if (this.keys[i] != hashCode || !ByteIntMap.keysEqual(this.byteKeys[i], byteKey)) continue;
            throw new IllegalStateException("A value with the specified key has already been added.");
        }
        // Reuse a freed slot when available, otherwise append
        if (this.freeCount > 0) {
            index = this.freeHead;
            this.freeHead = this.chain[index];
            --this.freeCount;
        } else {
            // Arrays grow only when the slots handed out so far fill keys.length.
            if (this.slots == this.keys.length) {
                this.resize();
            }
            index = this.slots++;
        }
        // Re-read buckets because resize may have replaced the array taken earlier as table.
        int[] table2 = this.buckets;
        int bucket = hashCode % table2.length;
        this.keys[index] = hashCode;
        this.chain[index] = table2[bucket];
        this.byteKeys[index] = byteKey;
        this.intValues[index] = value;
        table2[bucket] = index;
        ++this.modCount;
    }
}
