/*
 * Hash map from String keys to int values, built on parallel arrays. buckets holds the first slot
 * of each chain, next links the slots within a chain, and hashes, keys and values hold each slot's
 * data. The tables are created on the first insert and grown by rehash once every slot is in use.
 * Lookups and inserts share hashOf and keysEqual, which must agree under the case setting.
 * Iterators walk the slots through a DictionaryCursor, whose advance throws once modCount has
 * changed.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

/*
 * 
 * Case-insensitive: This implementation can operate as either case-sensitive (the default) or case-insensitive.
 * Ordering: Items in this collection are unordered.
 * String keys: Keys are String.
 * Values: int.
 * Allow null keys: No
 * Allow duplicate values: Yes
 * 
 */
public final class StringDictionary2 
{
  /**
   * A stored value equal to this cannot be told apart from a missing key through get; use
   * containsKey to distinguish them.
   */
  public static int ABSENT = Integer.MIN_VALUE; // returned by get for a missing key

  /**
   * Chain heads, indexed by hash modulo length; -1 marks an empty bucket.
   */
  public int[] buckets;

  public ArrayList<String> keys;

  public int[] values;

  public int[] hashes;

  /**
   * Per-slot link to the next slot in the same chain, with -1 ending it; it also links the free
   * list that starts at freeHead.
   */
  public int[] next;

  public int freeHead;

  public int freeCount;

  public int used;

  /**
   * Bumped by every insert and every overwrite; cursors compare against it to detect changes.
   */
  public int modCount;

  public boolean caseInsensitive;

  public DictionaryIterable iterable;

  public StringDictionary2()
  {
    this((byte) 0);
  }

  /**
   * The byte parameter only selects this overload; the capacity is always zero.
   */
  public StringDictionary2(byte unused) 
  {
    ArgChecks.checkNotNegative(0, "capacity");
  }
 
  public StringDictionary2(boolean caseSensitive) 
  {
    this();

    this.caseInsensitive = !caseSensitive;
  }
 
  /**
   * Adds a new key/value pair; throws if the key is already present.
   */
  public final void put(String key, int value)
  {
    insert(key, value, true);
  }

  public final boolean containsKey(String key)
  {
    return indexOf(key) >= 0;
  }

  public final int get(String key) {
    int index = indexOf(key);

    if (index >= 0)
    {
      return this.values[index];
    }

    return ABSENT;
  }

  /**
   * Gets the number of entries stored in this dictionary.
   */
  public final int size()
  {
    return (this.used - this.freeCount);
  }

  /**
   * Stores the value for the key, replacing any value already stored for it.
   */
  public final void add(String key, int value)
  {
    insert(key, value, false);
  }

  public final Iterable<String> iterable()
  {
    // Built once and cached; each iterator call on it starts a fresh cursor.
    if (this.iterable == null)
    {
      this.iterable = new DictionaryIterable(this);
    }

    return this.iterable;
  }

  /*

   * Checks for key equality in accordance with the case-insensitive flag.

   */

  public final boolean keysEqual(String key1, String key2)
  {
    if (this.caseInsensitive)

      return StringUtils.equalsIgnoreCase(key1, key2);

    else

      return key1.equals(key2);    

  }

  // Grows the tables and relinks every used slot into the new buckets.

  public final void rehash() 
  {
    int expandTo = MathUtil.tableSizeFor(this.used * 2);

    int[] bucketsArray = new int[expandTo];

    fillAbsent(bucketsArray);

    int[] hashesArray = new int[expandTo];

    ArrayUtils2.copyArrayAny(hashes, 0, hashesArray, 0, used);

    int[] nextArray = new int[expandTo];

    for (int index = used; index < expandTo; ++index)
    {
      // Appends expandTo - used nulls to keys so that keys.set on the new slots stays in range.
      ListUtils.addAndGetIndex(keys, null);
    }

    int[] elementsArray = new int[expandTo];

    ArrayUtils2.copyArrayAny(values, 0, elementsArray, 0, used);

    values = elementsArray;

    for (int index = 0; index < used; ++index)
    {
      // Bucket positions depend on the table length, so every chain is rebuilt; because hashes are
      // non-negative, the remainder is always a valid index.
      int bucketNumber = hashesArray[index] % expandTo;

      nextArray[index] = bucketsArray[bucketNumber];

      bucketsArray[bucketNumber] = index;
    }

    buckets = bucketsArray;

    hashes = hashesArray;

    next = nextArray;
  }

  // Returns the slot holding the key, or -1 when it is absent.
  public final int indexOf(final String key)
  {
    requireKey(key);

    // Before the first insert no tables exist, so every key is reported absent.
    if (buckets != null)
    {
      int hash = hashOf(key);

      for (int slot = buckets[hash % buckets.length]; slot >= 0; slot = next[slot])
      {
        if (hashes[slot] == hash && keysEqual(keys.get(slot), key))
        {
          return slot;
        }
      }
    }
    
    return -1;
  }

  public final int hashOf(String key)
  {
    // In case-insensitive mode, keys that differ only in case must hash the same, or equal keys
    // would land in different buckets.
    int hash = caseInsensitive ? ShapeOptions.hashIgnoreCase(key) : key.hashCode();

    // Clearing the sign bit keeps bucket indexes non-negative and makes every stored hash >= 0,
    // which the cursor's slot test relies on; for example, -1 becomes 0x7fffffff.
    return hash & 0x7fffffff;
  }

  public final void insert(String key, int value, boolean failIfPresent)
  {
    requireKey(key);

    if (buckets == null)
    {
      // Lazy setup gives every table the same length and pads keys with nulls so slots can be set
      // by index.
      int initializeTo = MathUtil.tableSizeFor(0);

      buckets = new int[initializeTo];

      fillAbsent(buckets);

      hashes = new int[initializeTo];

      next = new int[initializeTo];
      
      keys = new ArrayList<>(initializeTo);
  
      for (int index = 0; index < initializeTo; ++index)
      {
        ListUtils.addAndGetIndex(keys, null);
      }

      values = new int[initializeTo];

      this.freeHead = -1;
    }

    int hash = hashOf(key);

    for (int slot = buckets[hash % buckets.length]; slot >= 0; slot = next[slot])
    {
      if (hashes[slot] == hash && keysEqual(keys.get(slot), key))
      {
        if (failIfPresent)
        {
          throw new IllegalStateException("A value with the specified key has already been added.");
        }

        // Overwrites in place; the modCount bump still invalidates any live iterators.
        values[slot] = value;

        ++this.modCount;

        return;
      }
    }

    int index;

    if (this.freeCount > 0)
    {
      index = this.freeHead;

      this.freeHead = next[index];

      --this.freeCount;
    }
    else
    {
      // Every slot is taken, so the tables grow before the new slot is claimed.
      if (used == hashes.length)
      {
        rehash();
      }

      index = used;

      ++used;
    }

    // Computed after any rehash, because the bucket count may have changed; with 4 buckets, a hash
    // of 10 goes to bucket 2.
    int bucketNumber = hash % buckets.length;

    hashes[index] = hash;

    next[index] = this.buckets[bucketNumber];

    keys.set(index, key);

    values[index] = value;

    buckets[bucketNumber] = index;

    ++this.modCount;
  }

  public static int getModCount(final StringDictionary2 Dictionary)
  {
    return Dictionary.modCount;
  }

  public static ArrayList getKeys(final StringDictionary2 dictionary)
  {
    return dictionary.keys;
  }

  public static int getUsed(final StringDictionary2 dictionary)
  {
    return dictionary.used;
  }

  public static void requireKey(String key)
  {
    // Null keys fail here with a NullPointerException naming key, before any table is touched.
    Objects.requireNonNull(key, "key");
  }

  /**
   * Iterable view over the keys of the dictionary.
   */
  public static final class DictionaryIterable implements Iterable<String>
  {

    public StringDictionary2 Dictionary;

    public DictionaryIterable(final StringDictionary2 Dictionary)
    {
      this.Dictionary = Dictionary;
    }

    @Override
    public final Iterator<String> iterator()
    {
      return new DictionaryIterator(this.Dictionary);
    }

    public static final class DictionaryIterator implements Iterator
    {
      public DictionaryCursor cursor;

      /**
       * Caches the last advance result so repeated hasNext calls do not skip keys; null means no
       * advance has happened yet.
       */
      private Boolean pending;

      public DictionaryIterator(final StringDictionary2 Enumerator)
      {
        this.cursor = new DictionaryCursor(Enumerator);
      }

      @Override
      public final boolean hasNext()
      {
        if (this.pending == null)
        {
          this.pending = this.cursor.advance();
        }

        return this.pending;
      }

      @Override
      public final Object next()
      {
        // hasNext advances at most once per key, so repeated calls are safe; next advances first
        // when hasNext was not called.
        if (hasNext())
        {
          this.pending = null;
        }

        // After the last key the cursor index is -1, so this throws IllegalStateException rather
        // than NoSuchElementException.
        return this.cursor.current();
      }

      @Override
      public final void remove()
      {
        throw new UnsupportedOperationException();
      }
    }

  }

  public static final class DictionaryCursor
  {

    public StringDictionary2 dictionary;

    public int index;

    public int modCount;

    public DictionaryCursor(final StringDictionary2 dictionary)
    {
      this.dictionary = dictionary;

      // Snapshot of the dictionary's modCount; any later insert or overwrite makes advance throw.
      this.modCount = StringDictionary2.getModCount(dictionary);

      this.index = -1;
    }

    public final boolean advance()
    {
      if (this.modCount != StringDictionary2.getModCount(this.dictionary))
      {
        throw new IllegalStateException("The dictionary has been changed, the enumeration can not proceed.");
      }

      // Scans slots in order starting after the current one; stored hashes are never negative, so
      // every slot below used qualifies.
      for (this.index = this.index + 1; this.index < StringDictionary2.getUsed(this.dictionary); this.index++)
      {
        if (StringDictionary2.getHashes(this.dictionary)[this.index] >= 0)

        {

          return true;

        }
      }

      // Reset to -1 so that current throws after the end, and a further advance restarts from slot
      // 0.
      index = -1;

      return false;

    }

    /**
     * Gets the key of the current Dictionary entry.
     */
    public final String current()
    {
      if (this.index != -1)
      {
        return (String) StringDictionary2.getKeys(this.dictionary).get(this.index);
      }

      throw new IllegalStateException("An enumeration should be started before accessing current key or value.");
    }



  }

  public static int[] getHashes(final StringDictionary2 Dictionary)
  {
    return Dictionary.hashes;
  }

  public static boolean isAbsent(int index)
  {
    return index == ABSENT;
  }

  public static void fillAbsent(final int[] elementsArray)
  {
    int arrayLen = elementsArray.length;
  
    for (int index = 0; index < arrayLen; index++)
    {
      // -1 is the empty marker where chain walks stop, since they continue only while slot >= 0.
      elementsArray[index] = -1;
    }
  }
}
