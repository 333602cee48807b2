/*
 * Maps strings to values with a chained hash table held in parallel arrays. buckets holds each
 * chain's first slot, chain links each slot to the next, hashes keeps each slot's hash, and keys
 * and values hold the entry at the same index. insert, remove and findIndex walk a bucket's chain,
 * comparing the stored hash and then the key. Removed slots get hash -1 and go onto a free list
 * headed by freeIndex, which insert reuses before taking slot used. Each change bumps modCount,
 * which enumerators check. ignoreCase selects exact or case-insensitive comparison.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class StringKeyMap<TValue> {
   /**
    * A value of -1 marks an empty bucket; the array stays null until the first insert or a nonzero
    * capacity.
    */
   public int[] buckets;
   /**
    * Holds the next slot in the same bucket chain or, for removed slots, the next free slot; -1
    * ends a chain.
    */
   public int[] chain;
   public int[] hashes;
   public ArrayList<String> keys;
   public ArrayList<TValue> values;
   public int modCount;
   /**
    * Counts slots handed out so far, removed ones included, so size is used minus removedCount.
    */
   public int used;
   public int removedCount;
   /**
    * Head of the free list of removed slots; -1 when the list is empty.
    */
   public int freeIndex;
   public StringKeyMap<TValue>.KeysView keysView;
   public StringKeyMap<TValue>.ValuesView valuesView;
   public String removedKey;
   public TValue removedValue;
   public boolean ignoreCase;

   public StringKeyMap() {
      this(0);
   }

   /**
    * A capacity of 0 leaves the arrays null, and insert builds them on first use; a negative
    * capacity is rejected.
    */
   public StringKeyMap(int capacity) {
      ArgChecks.checkNotNegative(capacity, "capacity");
      if (capacity > 0) {
         this.initialize(capacity);
      }
   }

   /**
    * literal true keeps exact comparison, and false switches to case-insensitive.
    */
   public StringKeyMap(boolean literal) {
      this();
      this.ignoreCase = !literal;
   }

   /**
    * The marker's value is ignored: this constructor always makes the map case-insensitive.
    */
   public StringKeyMap(int capacity, byte ignoreCaseMarker) {
      this(capacity);
      this.ignoreCase = true;
   }

   /**
    * The copy is case-insensitive whatever the source's mode. A null source gets a capacity of 0
    * first and is then rejected by checkNotNull. Entries are copied with add=true, so a key seen
    * twice throws.
    */
   public StringKeyMap(StringKeyMap<TValue> dict) {
      this(dict != null ? dict.size() : 0, (byte) 0);
      ArgChecks.checkNotNull(dict, "dictionary");
      StringKeyMap<TValue>.Enumerator enumerator = dict.enumerator();

      while (enumerator.moveNext()) {
         this.insert(enumerator.currentKey(), enumerator.currentValue(), true);
      }
   }

   public static void checkKey(String key) {
      Objects.requireNonNull(key, "key");
   }

   public final int hashOf(String key) {
      // The sign bit is cleared so the hash can be used as a bucket index
      return (this.ignoreCase ? ShapeOptions.hashIgnoreCase(key) : key.hashCode()) & 2147483647;
   }

   public final boolean keysEqual(String a, String b) {
      return this.ignoreCase ? StringUtils.equalsIgnoreCase(a, b) : a.equals(b);
   }

   /**
    * Sets every entry to -1, which the chain walks read as "no slot".
    */
   public static void fillEmpty(int[] array) {
      int length = array.length;

      for (int i = 0; i < length; i++) {
         array[i] = -1;
      }
   }

   /**
    * Grows to the next power of two at or above used*2; for example, used 8 gives 16. This is
    * reached only when removedCount is 0, so every slot below used is live with a non-negative
    * hash and all of them are relinked. The keys and values lists are padded with nulls because
    * insert writes with set.
    */
   public final void resize() {
      int newSize = MathUtil.nextPowerOfTwo(this.used * 2);
      int[] newBuckets = new int[newSize];
      fillEmpty(newBuckets);
      int[] newHashes = new int[newSize];
      ArrayUtils2.copyArrayAny(this.hashes, 0, newHashes, 0, this.used);
      int[] newChain = new int[newSize];

      for (int i = this.used; i < newSize; i++) {
         ListUtils.addAndGetIndex(this.keys, null);
      }

      for (int i = this.used; i < newSize; i++) {
         ListUtils.addAndGetIndex(this.values, null);
      }

      // Each slot is prepended to its bucket, so chains end up in descending slot order.
      for (int i = 0; i < this.used; i++) {
         int bucket = newHashes[i] % newSize;
         newChain[i] = newBuckets[bucket];
         newBuckets[bucket] = i;
      }

      this.buckets = newBuckets;
      this.hashes = newHashes;
      this.chain = newChain;
   }

   /**
    * The lists are pre-filled with nulls up to size, because later writes use set on an index, and
    * set cannot extend a list.
    */
   public final void initialize(int capacity) {
      int size = MathUtil.nextPowerOfTwo(capacity);
      this.buckets = new int[size];
      fillEmpty(this.buckets);
      this.hashes = new int[size];
      this.chain = new int[size];
      this.keys = new ArrayList<>(size);

      for (int i = 0; i < size; i++) {
         ListUtils.addAndGetIndex(this.keys, null);
      }

      this.values = new ArrayList<>(size);

      for (int i = 0; i < size; i++) {
         ListUtils.addAndGetIndex(this.values, null);
      }

      this.freeIndex = -1;
   }

   /**
    * add=true throws on an existing key, while add=false overwrites the value and returns. A new
    * entry takes a free-list slot first and otherwise slot used, growing the table when used
    * reaches capacity.
    */
   public final void insert(String key, TValue value, boolean add) {
      checkKey(key);
      if (this.buckets == null) {
         this.initialize(0);
      }

      int hashCode = this.hashOf(key);
      int position = this.buckets[hashCode % this.buckets.length];

      int last;
      while (position >= 0) {
         if (this.hashes[position] == hashCode && this.keysEqual(this.keys.get(position), key)) {
            if (!add) {
               this.values.set(position, value);
               this.modCount++;
               return;
            }

            throw new IllegalStateException("A value with the specified key has already been added.");
         }

         position = this.chain[position];
      }

      // Reuse a removed slot before growing
      if (this.removedCount > 0) {
         // Pops the free-list head; the removed slot's chain entry holds the next free slot.
         last = this.freeIndex;
         this.freeIndex = this.chain[last];
         this.removedCount--;
      } else {
         if (this.used == this.hashes.length) {
            this.resize();
         }

         last = this.used++;
      }

      // The bucket is recomputed because a resize may have changed buckets.length. Hash 13 falls
      // in bucket 5 with 8 buckets but in bucket 13 with 16.
      int bucket = hashCode % this.buckets.length;
      this.hashes[last] = hashCode;
      this.chain[last] = this.buckets[bucket];
      this.keys.set(last, key);
      this.values.set(last, value);
      this.buckets[bucket] = last;
      this.modCount++;
   }

   public final void put(String key, TValue value) {
      this.insert(key, value, false);
   }

   public final void add(String key, TValue value) {
      this.insert(key, value, true);
   }

   /**
    * Unlinks the matched slot, fixing the bucket head when the slot was first and the previous
    * slot's link otherwise. It then marks the hash -1 so enumerators skip the slot and pushes the
    * slot onto the free list. Returns false for a missing key or a table not yet built.
    */
   public final boolean remove(String key) {
      checkKey(key);
      if (this.buckets != null) {
         int hashCode = this.hashOf(key);
         int bucket = hashCode % this.buckets.length;
         int last = -1;

         for (int i = this.buckets[bucket]; i >= 0; last = i, i = this.chain[i]) {
            if (this.hashes[i] == hashCode && this.keysEqual(this.keys.get(i), key)) {
               if (last < 0) {
                  this.buckets[bucket] = this.chain[i];
               } else {
                  this.chain[last] = this.chain[i];
               }

               this.hashes[i] = -1;
               this.chain[i] = this.freeIndex;
               this.keys.set(i, this.removedKey);
               this.values.set(i, this.removedValue);
               this.freeIndex = i;
               this.removedCount++;
               this.modCount++;
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Does nothing when used is 0, so modCount is unchanged in that case. Capacity is kept, and the
    * free list is reset.
    */
   public final void clear() {
      if (this.used != 0) {
         fillEmpty(this.buckets);
         ArrayUtils2.fillInts(this.hashes, 0, this.used);
         ArrayUtils2.fillInts(this.chain, 0, this.used);

         for (int i = 0; i < this.used; i++) {
            this.keys.set(i, null);
         }

         for (int i = 0; i < this.used; i++) {
            this.values.set(i, null);
         }

         this.freeIndex = -1;
         this.used = 0;
         this.removedCount = 0;
         this.modCount++;
      }
   }

   /**
    * Returns -1 when the key is absent or the table is not yet built; a null key throws in
    * checkKey.
    */
   public final int findIndex(String key) {
      checkKey(key);
      if (this.buckets != null) {
         int hashCode = this.hashOf(key);

         for (int i = this.buckets[hashCode % this.buckets.length]; i >= 0; i = this.chain[i]) {
            if (this.hashes[i] == hashCode && this.keysEqual(this.keys.get(i), key)) {
               return i;
            }
         }
      }

      return -1;
   }

   public final boolean containsKey(String key) {
      return this.findIndex(key) >= 0;
   }

   /**
    * Returns null both for a missing key and for a stored null; containsKey tells the two apart.
    */
   public final TValue get(String key) {
      int index = this.findIndex(key);
      return index >= 0 ? this.values.get(index) : null;
   }

   public final int size() {
      return this.used - this.removedCount;
   }

   /**
    * The view is created once and cached. Each of its iterators gets its own Enumerator, so it
    * fails if the map changes after that iterator is made.
    */
   public final Iterable<String> keys() {
      if (this.keysView == null) {
         this.keysView = new KeysView(this);
      }

      return this.keysView;
   }

   public final Iterable<TValue> values() {
      if (this.valuesView == null) {
         this.valuesView = new ValuesView(this);
      }

      return this.valuesView;
   }

   /**
    * These static accessors are how Enumerator reads the map's internals.
    */
   public static ArrayList keys(StringKeyMap map) {
      return map.keys;
   }

   public static int used(StringKeyMap map) {
      return map.used;
   }

   public static int[] hashes(StringKeyMap dictionary) {
      return dictionary.hashes;
   }

   public static ArrayList values(StringKeyMap map) {
      return map.values;
   }

   public final StringKeyMap<TValue>.Enumerator enumerator() {
      return new Enumerator(this);
   }

   public static int modCount(StringKeyMap map) {
      return map.modCount;
   }

   /**
    * index -1 means the enumeration has not started or has finished, and expectedModCount is
    * captured at creation.
    */
   public final class Enumerator {
      public StringKeyMap<TValue> map;
      public int expectedModCount;
      public int index;

      public Enumerator(StringKeyMap<TValue> map) {
         this.map = map;
         this.expectedModCount = StringKeyMap.modCount(map);
         this.index = -1;
      }

      /**
       * Once the end is reached, index goes back to -1, so reading currentKey or currentValue
       * after a false result throws.
       */
      public final boolean moveNext() {
         int mod = StringKeyMap.modCount(this.map);
         if (this.expectedModCount != mod) {
            throw new IllegalStateException("The dictionary has been changed, the enumeration can not proceed.");
         } else {
            // Skips removed slots, which are marked with a hash of -1
            while (++this.index < StringKeyMap.used(this.map)) {
               int[] hashes = StringKeyMap.hashes(this.map);
               if (hashes[this.index] >= 0) {
                  return true;
               }
            }

            this.index = -1;
            return false;
         }
      }

      public final String currentKey() {
         this.checkStarted();
         return (String) StringKeyMap.keys(this.map).get(this.index);
      }

      public final TValue currentValue() {
         this.checkStarted();
         return (TValue) StringKeyMap.values(this.map).get(this.index);
      }

      public final void checkStarted() {
         if (this.index == -1) {
            throw new IllegalStateException("An enumeration should be started before accessing current key or value.");
         }
      }
   }

   public final class KeysView implements Iterable<String> {
      public StringKeyMap<TValue> map;

      public KeysView(StringKeyMap<TValue> map) {
         this.map = map;
      }

      @Override
      public final Iterator<String> iterator() {
         return new KeysIterator(this.map);
      }

      /**
       * hasNext advances the enumerator and next only reads from it, so each hasNext must be
       * followed by exactly one next. Calling hasNext twice skips an entry, and calling next first
       * throws from checkStarted.
       */
      public final class KeysIterator implements Iterator {
         public StringKeyMap<TValue>.Enumerator enumerator;

         public KeysIterator(StringKeyMap<TValue> map) {
            this.enumerator = map.enumerator();
         }

         @Override
         public final boolean hasNext() {
            return this.enumerator.moveNext();
         }

         @Override
         public final Object next() {
            return this.enumerator.currentKey();
         }

         @Override
         public final void remove() {
            throw new UnsupportedOperationException();
         }
      }
   }

   public final class ValuesView implements Iterable<TValue> {
      public StringKeyMap<TValue> map;

      public ValuesView(StringKeyMap<TValue> map) {
         this.map = map;
      }

      @Override
      public final Iterator<TValue> iterator() {
         return new ValuesIterator(this.map);
      }

      /**
       * Follows the same call order as KeysIterator: hasNext advances, next reads the current
       * value.
       */
      public final class ValuesIterator implements Iterator<TValue> {
         public StringKeyMap<TValue>.Enumerator enumerator;

         public ValuesIterator(StringKeyMap<TValue> map) {
            this.enumerator = map.enumerator();
         }

         @Override
         public final boolean hasNext() {
            return this.enumerator.moveNext();
         }

         @Override
         public final TValue next() {
            return this.enumerator.currentValue();
         }

         @Override
         public final void remove() {
            throw new UnsupportedOperationException();
         }
      }
   }
}
