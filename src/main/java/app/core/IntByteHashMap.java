/*
 * Maps int keys to byte values with separate chaining over parallel arrays: buckets holds the
 * first slot of each chain or -1, nextIndex links slots within a chain, and hashes, keys and
 * values store each entry by slot. The arrays are created on the first put and grow through rehash
 * once every slot is taken. Adding a key that is already present throws.
 */
package app.core;

public final class IntByteHashMap {
    public static byte defaultValue;
    public int[] buckets;
    public int[] hashes;
    public int[] nextIndex;
    public int[] keys;
    public byte[] values;
    /**
     * freeHead and freeCount describe reusable slots chained through nextIndex; put takes from
     * them before appending a new slot.
     */
    public int freeHead;
    public int freeCount;
    /**
     * Slots at or above slotCount have never been handed out.
     */
    public int slotCount;
    public int modCount;
    private final byte missingValue;

    public IntByteHashMap() {
        this((byte) 0);
    }

    public IntByteHashMap(byte defaultValue) {
        ArgChecks.checkNotNegative(0, "capacity");
        this.missingValue = defaultValue;
    }

    public static void fillEmpty(int[] array) {
        int i = 0;
        for (int length = array.length; i < length; i++) {
            array[i] = -1;
        }
    }

    /**
     * The key is zero-extended, so the high half is 0 and the XOR leaves it unchanged; the mask
     * then drops the sign bit, keeping bucket indexes non-negative. hash(-1) is 0x7fffffff and
     * hash(5) is 5.
     */
    public static int hash(int val) {
        long lval = val & 0x00000000ffffffffL;
        return ((int) (lval ^ lval >>> 32)) & 0x7fffffff;
    }

    public static boolean keysEqual(int val1, int val2) {
        return val1 == val2;
    }

    /**
     * Missing keys return the default value given to the constructor.
     */
    public byte get(int key) {
        int index = indexOf(key);
        return index >= 0 ? this.values[index] : this.missingValue;
    }

    /**
     * Every chain is rebuilt from the stored hashes because bucket positions depend on the new
     * array length, which comes from MathUtil.nextPowerOfTwo(slotCount * 2).
     */
    public void rehash() {
        int newSize = MathUtil.nextPowerOfTwo(this.slotCount * 2);
        int[] newBuckets = new int[newSize];
        fillEmpty(newBuckets);
        int[] newHashes = new int[newSize];
        ArrayUtils2.copyArrayAny(this.hashes, 0, newHashes, 0, this.slotCount);
        int[] newNext = new int[newSize];
        int[] newKeys = new int[newSize];
        ArrayUtils2.copyArrayAny(this.keys, 0, newKeys, 0, this.slotCount);
        this.keys = newKeys;
        byte[] newValues = new byte[newSize];
        ArrayUtils2.copyArrayAny(this.values, 0, newValues, 0, this.slotCount);
        this.values = newValues;

        for (int i = 0; i < this.slotCount; i++) {
            int bucket = newHashes[i] % newSize;
            newNext[i] = newBuckets[bucket];
            newBuckets[bucket] = i;
        }

        this.buckets = newBuckets;
        this.hashes = newHashes;
        this.nextIndex = newNext;
    }

    public int indexOf(int key) {
        int index;
        if (this.buckets != null) {
            int keyHash = hash(key);

            for (index = this.buckets[keyHash % this.buckets.length]; index >= 0; index = this.nextIndex[index]) {
                if (this.hashes[index] == keyHash && keysEqual(this.keys[index], key)) {
                    return index;
                }
            }
        }

        return -1;
    }

    public boolean containsKey(int key) {
        return this.indexOf(key) >= 0;
    }

    public void put(int key, byte val) {
        if (this.buckets == null) {
            int size = MathUtil.nextPowerOfTwo(0);
            this.buckets = new int[size];
            fillEmpty(this.buckets);
            this.hashes = new int[size];
            this.nextIndex = new int[size];
            this.keys = new int[size];
            this.values = new byte[size];
            this.freeHead = -1;
        }

        int keyHash = hash(key);
        int slot;

        // The chain is scanned before any slot is taken, so a duplicate leaves the map unchanged.
        for (slot = this.buckets[keyHash % this.buckets.length]; slot >= 0; slot = this.nextIndex[slot]) {
            if (this.hashes[slot] == keyHash && keysEqual(this.keys[slot], key)) {
                throw new IllegalStateException("A value with the specified key has already been added.");
            }
        }

        if (this.freeCount > 0) {
            slot = this.freeHead;
            this.freeHead = this.nextIndex[slot];
            int count = this.freeCount;
            this.freeCount = count - 1;
        } else {
            if (this.slotCount == this.hashes.length) {
                this.rehash();
            }

            slot = this.slotCount;
            this.slotCount = slot + 1;
        }

        // The new slot becomes the head of its chain; with 8 buckets, key 13 lands in bucket 5 and
        // its nextIndex points at the slot bucket 5 held before.
        int bucket = keyHash % this.buckets.length;
        this.hashes[slot] = keyHash;
        this.nextIndex[slot] = this.buckets[bucket];
        this.keys[slot] = key;
        this.values[slot] = val;
        this.buckets[bucket] = slot;
        this.modCount = this.modCount + 1;
    }
}
