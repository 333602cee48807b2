package app.core;

/**
 * Maps int keys to char values using chained buckets kept in parallel arrays; an index of -1 ends
 * a chain. NO_ENTRY is also the result for a missing key, so a stored 65535 reads the same as an
 * absent key.
 */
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
  
  /**
   * The argument is unused. The arrays are allocated on the first put, and until then getChar
   * returns NO_ENTRY.
   */
  public CharIntMap(byte paramByte)
  {
    ArgChecks.checkNotNegative(0, "capacity");
  }
  
  public static boolean isEmptyValue(char paramChar)
  {
    return paramChar == NO_ENTRY;
  }
  
  public static void fillEmpty(int[] paramArrayOfInt)
  {
    for (int i = 0; i < paramArrayOfInt.length; i++) {
      paramArrayOfInt[i] = -1;
    }
  }
  
  public final char getChar(int key)
  {
    int[] arrayOfInt = this.buckets;
    int i;
    found:
    {
      if (arrayOfInt != null)
      {
        // Clearing the sign bit keeps the bucket index non-negative; key -7 hashes to 2147483641.
        int hash = Integer.MAX_VALUE & key;
        for (i = arrayOfInt[(hash % arrayOfInt.length)]; i >= 0; i = this.next[i]) {
          if ((this.hashes[i] == hash) && (keysEqual(this.keys[i], key))) {
            break found;
          }
        }
      }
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
    // An existing key has its value replaced in place, without adding an entry.
    for (int m = this.buckets[(hash % this.buckets.length)]; m >= 0; m = this.next[m]) {
      if ((this.hashes[m] == hash) && (keysEqual(this.keys[m], key)))
      {
        this.values[m] = value;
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
      // When every slot is used, capacity grows and each entry is relinked, because its bucket is
      // its hash modulo the new length.
      if (this.size == this.hashes.length)
      {
        int j = MathUtil.getPrime(this.size * 2);
        int[] arrayOfInt1 = new int[j];
        fillEmpty(arrayOfInt1);
        int[] arrayOfInt2 = new int[j];
        ArrayUtils2.copyArray(this.hashes, 0, arrayOfInt2, 0, this.size);
        int[] arrayOfInt3 = new int[j];
        int[] arrayOfInt4 = new int[j];
        ArrayUtils2.copyArray(this.keys, 0, arrayOfInt4, 0, this.size);
        this.keys = arrayOfInt4;
        char[] arrayOfChar = new char[j];
        ArrayUtils2.copyArray(this.values, 0, arrayOfChar, 0, this.size);
        this.values = arrayOfChar;
        while (i < this.size)
        {
          int bucket = arrayOfInt2[i] % j;
          arrayOfInt3[i] = arrayOfInt1[bucket];
          arrayOfInt1[bucket] = i;
          i += 1;
        }
        this.buckets = arrayOfInt1;
        this.hashes = arrayOfInt2;
        this.next = arrayOfInt3;
      }
      n = this.size;
      this.size = (n + 1);
    }
    int[] arrayOfInt = this.buckets;
    int index = hash % arrayOfInt.length;
    // The new entry goes to the head of its bucket chain. Version changes on every put.
    this.hashes[n] = hash;
    this.next[n] = arrayOfInt[index];
    this.keys[n] = key;
    this.values[n] = value;
    arrayOfInt[index] = n;
    this.version += 1;
  }
  
  public static boolean keysEqual(int paramInt1, int paramInt2)
  {
    return paramInt1 == paramInt2;
  }
}
