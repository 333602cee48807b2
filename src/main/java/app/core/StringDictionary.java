package app.core;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Represents a collection of string keys and string values.
 * The StringDictionary type does not accept <b>null</b> as a key value.
 */
public final class StringDictionary  {
    /**
     * Enumerator used to iterate through the collection.
     */
    public static final class Enumerator {

        /// The dictionary being enumerated.
        public StringDictionary dictionary;

        /// The modification count of the dictionary when the enumerator was created.
        public int expectedModCount;

        /// The current entry index, -1 when the enumeration is not started.
        public int index;

        /**
         * Initializes a new enumerator over the given dictionary.
         * @param dictionary The dictionary to enumerate.
         */

        public Enumerator(StringDictionary dictionary)
        {
            this.dictionary = dictionary;
            // The modification count is captured at creation, and any later insert or overwrite
            // makes moveNext throw.
            this.expectedModCount = StringDictionary.getModCount(dictionary);
            this.index = -1;
        }

        /**
         * Advances to the next entry.
         * @return true if the enumerator moved successfully; otherwise false.
         * @exception IllegalStateException When the dictionary has been changed, the enumeration can not proceed.
         */
        public final boolean moveNext()
        {
            if (this.expectedModCount != StringDictionary.getModCount(this.dictionary))
            {
                throw new IllegalStateException("The dictionary has been changed, the enumeration can not proceed.");
            }

            // Only slots below usedSlots are scanned, and those with a negative stored hash are
            // skipped; hashOf never produces a negative value.
            while (++this.index < StringDictionary.getUsedSlots(this.dictionary))
            {
                if (StringDictionary.getHashes(this.dictionary)[this.index] >= 0)
                {
                    return true;
                }
            }

            // After the end, index returns to -1, so reading the key or value throws until the
            // enumeration is restarted.
            this.index = -1;
            return false;
        }

        /**
         * Gets the entry of the value list at the current position.
         * @return The value stored at the current entry.
         */
        public final String getKey()
        {
            this.checkStarted();
            return (String) StringDictionary.getValues(this.dictionary).get(this.index);
        }

        /**
         * Gets the entry of the key list at the current position.
         * @return The key stored at the current entry.
         */
        public final String getValue()
        {
            this.checkStarted();
            return (String) StringDictionary.getKeys(this.dictionary).get(this.index);
        }

        /**
         * Checks the enumeration has been started.
         * @exception IllegalStateException An enumeration is not started.
         */
        public final void checkStarted()
        {
            if (this.index == -1)
            {
                throw new IllegalStateException("An enumeration should be started before accessing current key or value.");
            }
        }
    }

    /**
     * Each bucket holds the slot index at the head of its chain, or -1 when the bucket is empty.
     */
    public int[] buckets;

    public int[] hashes;

    /**
     * next links slots within a bucket chain and also links the free list; -1 ends a chain.
     */
    public int[] next;

    /**
     * keys and values are parallel to hashes and are padded with nulls up to capacity, so
     * set(index) works for any slot.
     */
    public ArrayList<String> keys;

    public ArrayList<String> values;

    /**
     * usedSlots is the number of slots ever handed out; size subtracts freeCount from it.
     */
    public int usedSlots;

    public int modCount;

    public int freeHead;

    public int freeCount;

    public boolean ignoreCase;

    /**
     * Creates a new empty dictionary.
     */
    public StringDictionary()
    {
        // The arrays are allocated lazily by the first insert.
        this((byte) 0);
    }

    /**
     * Creates a new empty case-insensitive dictionary.
     * @param caseInsensitiveMarker Only selects this constructor.
     */
    public StringDictionary(char caseInsensitiveMarker)
    {
        // ignoreCase is set before any insert can happen, which matters because it changes both
        // hashing and equality.
        this();
        this.ignoreCase = true;
    }

    /**
     * Creates a new empty dictionary.
     * @param marker Only selects this constructor.
     */
    public StringDictionary(byte marker)
    {
        ArgChecks.checkNotNegative(0, "capacity");
    }

    /**
     * Adds the specified key and value to the dictionary.
     * @param key The key to add.
     * @param value The value to add.
     * @exception NullPointerException The key is null.
     * @exception IllegalStateException The key is already present.
     */
    public final void add(String key, String value)
    {
        // add throws on a duplicate key, whereas put overwrites the existing value.
        this.insert(key, value, true);
    }

    /**
     * Gets a value indicating whether the dictionary contains the specified key.
     * @param key The key to locate.
     * @return true if the dictionary contains an entry with the specified key; otherwise, false.
     */
    public final boolean containsKey(String key)
    {
        return this.findIndex(key) >= 0;
    }

    /**
     * Gets the value associated with the specified key.
     * @param key The key whose value to get.
     * @return The value associated with the specified key, or null if the key is not present.
     * @exception NullPointerException The key is null.
     */
    public final String get6(String key)
    {
        int index = this.findIndex(key);
        if (index >= 0)
        {
            // null is returned both for an absent key and for a key whose stored value is null.
            return this.values.get(index);
        }

        return null;
    }

    /**
     * Gets the number of key-and-value pairs contained in the dictionary.
     * @return The number of key-and-value pairs contained in the dictionary.
     */
    public final int size()
    {
        return this.usedSlots - this.freeCount;
    }

    /**
     * Sets a string value, adding the key if it is not present.
     * @param key The key whose value to set.
     * @param value The value to set.
     * @exception NullPointerException The key is null.
     */
    public final void put(String key, String value)
    {
        this.insert(key, value, false);
    }

    public static ArrayList getValues(StringDictionary d)
    {
        return d.values;
    }

    public static ArrayList getKeys(StringDictionary d)
    {
        return d.keys;
    }

    public static int[] getHashes(StringDictionary d)
    {
        return d.hashes;
    }

    public static int getUsedSlots(StringDictionary d)
    {
        return d.usedSlots;
    }

    public static int getModCount(StringDictionary d)
    {
        return d.modCount;
    }

    public static void checkKey(String key)
    {
        Objects.requireNonNull(key, "key");
    }

    public static void fillWithEmpty(int[] arr)
    {
        int len = arr.length;
        for (int i = 0; i < len; i++)
        {
            // -1 marks an empty bucket and also ends a chain.
            arr[i] = -1;
        }
    }

    public final boolean keyEquals(String items, String key)
    {
        if (this.ignoreCase)
        {
            return StringUtils.equalsIgnoreCase(items, key);
        }

        return (items.equals(key));
    }

    public final void insert(String key, String value, boolean add)
    {
        StringDictionary.checkKey(key);

        int index;

        int[] b = this.buckets;
        if (b == null)
        {
            // On first use, every table is sized to the same capacity, and the key and value lists
            // are filled with nulls.
            int size = MathUtil.nextCapacity(0);
            this.buckets = new int[size];
            StringDictionary.fillWithEmpty(this.buckets);

            this.hashes = new int[size];
            this.next = new int[size];

            this.keys = new ArrayList<>(size);

            for (int j = 0; j < size; j++) {
                ListUtils.addAndGetIndex(keys, null);
            }

            this.values = new ArrayList<>(size);
            for (int j = 0; j < size; j++) {
                ListUtils.addAndGetIndex(values, null);
            }

            // -1 means the free list is empty.
            this.freeHead = -1;
        }
        int hash = this.hashOf(key);
        for (int i = this.buckets[hash % this.buckets.length]; i >= 0; i = this.next[i])
        {
            if (this.hashes[i] == hash && this.keyEquals(this.keys.get(i), key))
            {
                if (add)
                {
                    throw new IllegalStateException("A value with the specified key has already been added.");
                }

                // Overwriting an existing value still increments modCount, so any open enumerator
                // is invalidated.
                this.values.set(i, value);

                this.modCount++;

                return;
            }
        }

        // Reuse a freed slot if there is one, otherwise take the next unused one.
        if (this.freeCount > 0)
        {
            // A freed slot is popped from the head of the free list, which is threaded through
            // next.
            index = this.freeHead;
            this.freeHead = this.next[index];
            this.freeCount--;
        }
        else
        {
            if (this.usedSlots == this.hashes.length)
            {
                this.grow();
            }

            index = this.usedSlots;
            this.usedSlots++;
        }

        // The bucket is computed after a possible grow, because the bucket count may have changed.
        int bucket = hash % this.buckets.length;
        this.hashes[index] = hash;
        // A new entry is pushed onto the head of its bucket chain.
        this.next[index] = this.buckets[bucket];
        this.keys.set(index, key);
        this.values.set(index, value);
        this.buckets[bucket] = index;

        this.modCount++;
    }

    public final void grow()
    {
        // Growth targets at least double the used slots; the key and value lists are padded with
        // nulls to match the new size.
        int size = MathUtil.nextCapacity(this.usedSlots * 2);
        int[] bucketArr = new int[size];
        StringDictionary.fillWithEmpty(bucketArr);

        int[] hashArr = new int[size];
        ArrayUtils2.copyArrayAny(this.hashes, 0, hashArr, 0, this.usedSlots);

        int[] nextArr = new int[size];

        for (int j = this.usedSlots; j < size; j++) {
            ListUtils.addAndGetIndex(this.keys, null);
        }

        for (int j = this.usedSlots; j < size; j++) {
            ListUtils.addAndGetIndex(this.values, null);
        }

        // Rebuild the bucket chains for the new size.
        for (int i = 0; i < this.usedSlots; i++)
        {
            // Chains must be rebuilt because a bucket index depends on the array length; modCount
            // is left unchanged.
            int bucket = hashArr[i] % size;
            nextArr[i] = bucketArr[bucket];
            bucketArr[bucket] = i;
        }

        this.buckets = bucketArr;
        this.hashes = hashArr;
        this.next = nextArr;
    }

    public final int findIndex(String key)
    {
        StringDictionary.checkKey(key);

        // Before the first insert there are no tables, so the lookup reports -1; a null key has
        // already been rejected above.
        if (this.buckets != null)
        {
            int hash = this.hashOf(key);
            for (int i = this.buckets[hash % this.buckets.length]; i >= 0; i = this.next[i])
            {
                if (this.hashes[i] == hash && this.keyEquals(this.keys.get(i), key))
                {
                    return i;
                }
            }
        }

        return -1;
    }

    public final int hashOf(String key)
    {
        // Clearing the sign bit keeps hash % length non-negative; for example, -5 becomes
        // 2147483643.
        return (this.ignoreCase ? ShapeOptions.hashIgnoreCase(key) : key.hashCode())
            & 0x7FFFFFFF;
    }
}
