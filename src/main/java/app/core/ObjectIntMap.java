/*
 * Hash map from ByteArrayKey to int that uses separate chaining over parallel arrays indexed by
 * entry slot. buckets holds the first slot of each chain, next links the slots in a chain, and -1
 * ends a chain. All arrays stay null until the first put creates them, and get returns NOT_FOUND
 * until then. Adding a key that is already present throws, and the shown code never removes
 * entries.
 */
package app.core;

public final class ObjectIntMap {
    /**
     * Count of slots handed out so far. Slots 0..used-1 hold entries, and put grows the arrays
     * when this reaches capacity.
     */
    public int used;
    public int[] hashes;
    public int[] next;
    public int[] values;
    public ByteArrayKey[] keys;
    public int freeCount;
    /**
     * Head of a list of reusable slots, linked through next. put takes slots from it while
     * freeCount is positive.
     */
    public int freeHead;
    public int modCount;
    /**
     * get returns this for a missing key, so a stored Integer.MIN_VALUE cannot be told apart from
     * absence.
     */
    public static int NOT_FOUND = Integer.MIN_VALUE;
    /**
     * -1 marks an empty bucket, and it is also the chain terminator that get and put stop at.
     */
    public static void fill(int[] array) {
        for (int i = 0, length = array.length; i < length; ++i) {
            array[i] = -1;
        }
    }

    /**
     * No arrays are allocated here. put allocates them lazily on first use.
     */
    public ObjectIntMap(byte ignored) {
        ArgChecks.checkNotNegative(0, "capacity");
    }

    public ObjectIntMap() {
        this((byte) 0);
    }

    public final void rehash() {
        // The capacity is derived from twice the live slot count, so the arrays roughly double on
        // each growth.
        int newCapacity = MathUtil.nextCapacity(this.used * 2);
        int[] newBuckets = new int[newCapacity];
        fill(newBuckets);
        int[] newHashes = new int[newCapacity];
        ArrayUtils2.copyArray(this.hashes, 0, newHashes, 0, this.used);
        int[] newNext = new int[newCapacity];
        ByteArrayKey[] newKeys = new ByteArrayKey[newCapacity];
        ArrayUtils2.copyArray(this.keys, 0, newKeys, 0, this.used);
        this.keys = newKeys;
        int[] newValues = new int[newCapacity];
        ArrayUtils2.copyArray(this.values, 0, newValues, 0, this.used);
        this.values = newValues;
        // Chains are rebuilt by pushing each slot onto the front of its new bucket, so later slots
        // come first. For example, with capacity 7 a hash of 10 goes to bucket 3.
        for (int i = 0; i < this.used; i++) {
            int ix = newHashes[i] % newCapacity;
            newNext[i] = newBuckets[ix];
            newBuckets[ix] = i;
        }
        this.buckets = newBuckets;
        this.hashes = newHashes;
        this.next = newNext;
    }

    public int[] buckets;

    public final int get(ByteArrayKey key) {
        int num = -1;
        if (this.buckets != null) {
            // Masking clears the sign bit, so the modulo below is never negative; for example, a
            // hash of -1 becomes 2147483647.
            int hashCode = key.hashCode() & 2147483647;
            int[] buckets = this.buckets;
            num = buckets[hashCode % buckets.length];
            while (num >= 0) {
                // The cached hash is compared first, so the byte comparison only runs on a hash
                // match.
                if (hashes[num] == hashCode && ByteArrayKey.bytesEqual(keys[num], key)) {
                    break;
                }
                num = next[num];
            }
        }
        if (num < 0) {
            return NOT_FOUND;
        }
        return values[num];
    }

    public final void put(ByteArrayKey key, int value) {
        if (this.buckets == null) {
            int capacity = MathUtil.nextCapacity(0);
            int[] initialBuckets = new int[capacity];
            fill(initialBuckets);
            this.buckets = initialBuckets;
            this.hashes = new int[capacity];
            this.next = new int[capacity];
            this.keys = new ByteArrayKey[capacity];
            this.values = new int[capacity];
            this.freeHead = -1;
        }
        int hashCode = key.hashCode() & 2147483647;
        int[] bucketArray = this.buckets;
        // The duplicate scan uses the current table. A rehash later in this method can change the
        // table length.
        int i = bucketArray[hashCode % bucketArray.length];
        while (i >= 0) {
            if (this.hashes[i] == hashCode && ByteArrayKey.bytesEqual(keys[i], key)) {
                throw new IllegalStateException("A value with the specified key has already been added.");
            }
            i = this.next[i];
        }
        if (this.freeCount > 0) {
            i = this.freeHead;
            this.freeHead = this.next[i];
            this.freeCount--;
        } else {
            // Growth happens only when no free slot exists and every allocated slot is in use.
            if (this.used == this.hashes.length) {
                this.rehash();
            }
            i = this.used++;
        }
        int[] currentBuckets = this.buckets;
        // The bucket index is recomputed here because rehash may have replaced buckets with a
        // longer array.
        int hashCodeIndex = hashCode % currentBuckets.length;
        this.hashes[i] = hashCode;
        // The new slot is linked in at the head of its bucket's chain.
        this.next[i] = currentBuckets[hashCodeIndex];
        this.keys[i] = key;
        this.values[i] = value;
        this.buckets[hashCodeIndex] = i;
        this.modCount++;
    }
}
