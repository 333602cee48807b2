/*
 * Maps int keys to char values with a chained hash table kept in parallel arrays. buckets holds
 * the head entry index of each chain or -1, next links the entries of a chain, and hashes, keys
 * and values hold each entry's data at the same index. put creates the arrays on first use,
 * overwrites an existing key in place, and otherwise adds an entry, growing and rechaining when
 * the arrays are full; getChar walks one chain. A missing key yields NO_ENTRY, so a stored
 * NO_ENTRY value cannot be told apart from absence.
 */
package app.core;

public final class CharIntMap
{
  public static char NO_ENTRY = 65535;
  public int[] buckets;
  public int[] hashes;
  public int[] next;
  public int[] keys;
  public char[] values;
  public int size;
  public int version;
  public int freeList;
  public int freeCount;
  
  public CharIntMap()
  {
    this((byte)0);
  }
  
  public CharIntMap(byte capacity)
  {
    ArgChecks.checkNotNegative(0, "capacity");
  }
  
  public static boolean isEmptyValue(char value)
  {
    return value == NO_ENTRY;
  }
  
  public static void fillEmpty(int[] array)
  {
    for (int i = 0; i < array.length; i++) {
      array[i] = -1;
    }
  }
  
  public final char getChar(int key)
  {
    int[] table = this.buckets;
    int i;
    found:
    {
      if (table != null)
      {
        // The sign bit is masked off so the remainder below is never negative; key -1 gives hash
        // Integer.MAX_VALUE.
        int hash = Integer.MAX_VALUE & key;
        for (i = table[(hash % table.length)]; i >= 0; i = this.next[i]) {
          if ((this.hashes[i] == hash) && (keysEqual(this.keys[i], key))) {
            break found;
          }
        }
      }
      // Reached when nothing has been put yet or the chain ended without a match.
      i = -1;
    }
    if (i >= 0) {
      return this.values[i];
    }
    return NO_ENTRY;
  }
  
  public final void put(int key, char value)
  {
    int i = 0;
    if (this.buckets == null)
    {
      int j = MathUtil.getPrime(0);
      this.buckets = new int[j];
      fillEmpty(this.buckets);
      this.hashes = new int[j];
      this.next = new int[j];
      this.keys = new int[j];
      this.values = new char[j];
      this.freeList = -1;
    }
    int hash = Integer.MAX_VALUE & key;
    for (int m = this.buckets[(hash % this.buckets.length)]; m >= 0; m = this.next[m]) {
      if ((this.hashes[m] == hash) && (keysEqual(this.keys[m], key)))
      {
        this.values[m] = value;
        // version counts every change, overwrites included.
        this.version += 1;
        return;
      }
    }
    int n;
    // Reuse a slot from the free list before growing the entry arrays
    if (this.freeCount > 0)
    {
      n = this.freeList;
      this.freeList = this.next[n];
      this.freeCount -= 1;
    }
    else
    {
      if (this.size == this.hashes.length)
      {
        // Growth happens only when every slot up to size is in use. The new length comes from
        // MathUtil.getPrime of twice the size, and each entry is rechained by its stored hash
        // because bucket indexes depend on the length: hash 10 sits in bucket 3 of 7 buckets but
        // in bucket 10 of 11.
        int j = MathUtil.getPrime(this.size * 2);
        int[] newBuckets = new int[j];
        fillEmpty(newBuckets);
        int[] newHashes = new int[j];
        ArrayUtils2.copyArray(this.hashes, 0, newHashes, 0, this.size);
        int[] newNext = new int[j];
        int[] newKeys = new int[j];
        ArrayUtils2.copyArray(this.keys, 0, newKeys, 0, this.size);
        this.keys = newKeys;
        char[] newValues = new char[j];
        ArrayUtils2.copyArray(this.values, 0, newValues, 0, this.size);
        this.values = newValues;
        while (i < this.size)
        {
          int bucket = newHashes[i] % j;
          newNext[i] = newBuckets[bucket];
          newBuckets[bucket] = i;
          i += 1;
        }
        this.buckets = newBuckets;
        this.hashes = newHashes;
        this.next = newNext;
      }
      n = this.size;
      this.size = (n + 1);
    }
    int[] table = this.buckets;
    int index = hash % table.length;
    this.hashes[n] = hash;
    this.next[n] = table[index];
    this.keys[n] = key;
    this.values[n] = value;
    // The new entry becomes the head of its bucket's chain.
    table[index] = n;
    this.version += 1;
  }
  
  public static boolean keysEqual(int first, int second)
  {
    return first == second;
  }
}
