/*
 * Maps each key string to its index in the constructor's array, using open addressing with linear
 * probing in a power-of-two table.
 */
package app.core;

public final class StringIndexMap {

  /**
   * Stores the caller's array itself; toString iterates it.
   */
  public final String[] keys;

  public final Entry[] table;
  public final int mask;

  public StringIndexMap(String... keys) {
    this.keys = keys;

    // allocate the table
    final int capacity = 1 << 29 > keys.length
        ? Integer.highestOneBit(Math.max(keys.length, 1)) << 2
        : 1 << 30;


    assert keys.length < 1 << 30 : "collection too large";

    // The capacity is 4 * highestOneBit(n), which is more than 2n; for example, 5 keys give 16
    // slots. The table is therefore under half full, so every probe loop finds an empty slot and
    // ends.
    table = new Entry[capacity];
    mask = table.length - 1;

    // populate the table

    loop:
      for (int i = 0; i < this.keys.length; i++) {
        final String name = this.keys[i];
        assert name != null : "The map doesn't accept null keys.";

        // hash spreads the high bits of hashCode into the low bits that the mask keeps.
        int hashCode = StringIndexMap.hash(name.hashCode());

        // Probing wraps around the table through the mask.
        for (int j = hashCode; ; j++) {
          final int k = j & mask;
          if (table[k] == null) {
            table[k] = new Entry(name, i);
            continue loop;
          }
          // A key that repeats in the array is rejected rather than given a second index.
          if (table[k].key.equals(name)) {
            throw new IllegalArgumentException("duplicate key: " + name);
          }
        }
      }
  }

  /**
   * Returns the index of the given name, or -1 if it is not a key of this map.
   */
  public final int indexOf(String name) {
    if (name == null) return -1;

    int hashCode = StringIndexMap.hash(name.hashCode());

    for (int j = hashCode; ; j++) {
      final int k = j & mask;

      final Entry stringEntry = table[k];
      // An empty slot ends the probe chain, so the name is absent.
      if (stringEntry == null) return -1;
      if (stringEntry.key.equals(name)) return stringEntry.index;
    }
  }

  @Override
  public final String toString() {
    final StringBuilder result = new StringBuilder(keys.length * 16).append('{');
    for (String key : keys) {
      // The index of each key is found again through indexOf.
      result.append(key).append(" : ").append(indexOf(key)).append("\r\n");
    }

    return result.append('}').toString();
  }

  public static int hash(int h) {
    h ^= (h >>> 20) ^ (h >>> 12);
    return h ^ (h >>> 7) ^ (h >>> 4);
  }

  public static final class Entry {

    public final String key;

    public final int index;

    public Entry(String key, int index) {
      assert key != null;
      this.key = key;
      this.index = index;
    }
  }
}
