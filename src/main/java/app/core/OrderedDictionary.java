/*
 * Maps non-null keys to int values with a chained hash table built from parallel arrays. buckets
 * holds each chain's first entry index (-1 for empty), nextIndex links entries, and hashCodes,
 * keys and values hold each entry at the same index. New entries are appended at count, so walking
 * indices gives insertion order. version grows with every change so that enumerators and key
 * iterators fail fast.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;

public final class OrderedDictionary<TKey> {
	/**
	 * One head index per bucket, or -1 for an empty chain.
	 */
	public int[] buckets;
	public int[] values;
	public int[] hashCodes;
	public ArrayList<TKey> keys;
	public int count;
	/**
	 * Head of the chain of reusable slots linked through nextIndex; -1 when empty.
	 */
	public int freeListHead;
	public int freeCount;
	public OrderedDictionary<TKey>.KeyCollection keyView;
	public int version;

	public static int[] getValues(OrderedDictionary<?> source) {
		return source.values;
	}

	public OrderedDictionary(byte cap) {
		int capacity = 0;
		// The arrays are allocated lazily by the first insert.
		ArgChecks.checkNotNegative(capacity, "capacity");
	}

	public static int[] getHashCodes(OrderedDictionary<?> source) {
		return source.hashCodes;
	}

	public final void clear() {
		if (this.count == 0) {
			return;
		}

		// Arrays keep their lengths; only the used slots are reset.
		fillEmpty(this.buckets);
		ArrayUtils2.fillInts(this.hashCodes, 0, this.count);
		ArrayUtils2.fillInts(this.nextIndex, 0,
				this.count);

		for (int i = 0; i < this.count; ++i) {
			this.keys.set(i, null);
		}

		ArrayUtils2.fillInts(this.values, 0,
				this.count);
		this.freeListHead = -1;
		this.count = 0;
		this.freeCount = 0;
		++this.version;
	}

	public final boolean containsKey(TKey key) {
		return this.findIndex(key) >= 0;
	}

	public final int get4(TKey key) {
		int index = this.findIndex(key);
		// A missing key gives NOT_FOUND (Integer.MIN_VALUE), so a stored MIN_VALUE can only be
		// told apart with containsKey.
		return index >= 0 ? this.values[index] : NOT_FOUND;
	}

	public final void add(TKey key, int value) {
		// Passes false, so an existing key has its value overwritten.
		this.insert(key, value, false);
	}

	public final OrderedDictionary<TKey>.Enumerator getEnumerator() {
		return new Enumerator(this);
	}

	/**
	 * Creates one key view and returns it again on later calls; each iteration of it gets a new
	 * enumerator.
	 */
	public final Iterable<TKey> keyCollection() {
		if (this.keyView == null) {
			this.keyView = new KeyCollection(this);
		}

		return this.keyView;
	}

	public final void set(TKey key, int value) {
		// Passes true, so an existing key makes insert throw IllegalStateException.
		this.insert(key, value, true);
	}

	public final void resize() {
		// The new capacity comes from MathUtil.getPrime(count * 2). Stored hashes are reused, so
		// no key's hashCode is called again.
		int newSize = MathUtil.getPrime(this.count * 2);
		int[] newBuckets = new int[newSize];
		fillEmpty(newBuckets);
		int[] newHashcodes = new int[newSize];
		ArrayUtils2.copyArrayAny(this.hashCodes, 0, newHashcodes, 0,
				this.count);
		int[] newNext = new int[newSize];

		// Pads keys with nulls up to the new capacity so that keys.set works on the new slots.
		for (int i = this.count; i < newSize; ++i) {
			ListUtils.addAndGetIndex(this.keys, null);
		}

		int[] newValues = new int[newSize];
		ArrayUtils2.copyArrayAny(this.values, 0, newValues, 0,
				this.count);
		this.values = newValues;

		// Relinking in index order puts later entries at the heads of their chains.
		for (int i = 0; i < this.count; ++i) {
			int newBucketIndex = newHashcodes[i] % newSize;
			newNext[i] = newBuckets[newBucketIndex];
			newBuckets[newBucketIndex] = i;
		}

		this.buckets = newBuckets;
		this.hashCodes = newHashcodes;
		this.nextIndex = newNext;
	}

	/**
	 * Adds the key, or updates its value when it already exists and rejectDuplicate is false. The
	 * first call allocates arrays of the size from MathUtil.getPrime(0).
	 */
	public final void insert(TKey key, int value, boolean rejectDuplicate) {
		requireKey(key);
		if (this.buckets == null) {
			int size = 0;
			int initialPrime = MathUtil.getPrime(size);
			this.buckets = new int[initialPrime];
			fillEmpty(this.buckets);
			this.hashCodes = new int[initialPrime];
			this.nextIndex = new int[initialPrime];
			this.keys = new ArrayList<>(initialPrime);

			for (int i = 0; i < initialPrime; ++i) {
				ListUtils.addAndGetIndex(this.keys, null);
			}

			this.values = new int[initialPrime];
			this.freeListHead = -1;
		}

		// Clearing the sign bit keeps the bucket index non-negative, e.g. a hashCode of -5 becomes
		// 2147483643.
		int hash = key.hashCode() & Integer.MAX_VALUE;
		int bucketIdx = hash % this.buckets.length;

		for (int idx = this.buckets[bucketIdx]; idx >= 0;
				idx = this.nextIndex[idx]) {
			if (this.hashCodes[idx] == hash
					&& this.keys.get(idx).equals(key)) {
				if (rejectDuplicate) {
					throw new IllegalStateException(
							"A value with the specified key has already been added.");
				}

				this.values[idx] = value;
				++this.version;
				return;
			}
		}

		int insertIndex;
		if (this.freeCount > 0) {
			insertIndex = this.freeListHead;
			this.freeListHead = this.nextIndex[insertIndex];
			--this.freeCount;
		} else {
			// The arrays grow only when every slot up to their length is in use.
			if (this.count == this.hashCodes.length) {
				this.resize();
			}

			insertIndex = this.count;
			++this.count;
		}

		// Recomputed because resize may have changed the bucket count.
		bucketIdx = hash % this.buckets.length;
		this.hashCodes[insertIndex] = hash;
		// The new entry becomes the head of its bucket's chain.
		this.nextIndex[insertIndex] = this.buckets[bucketIdx];
		this.keys.set(insertIndex, key);
		this.values[insertIndex] = value;
		this.buckets[bucketIdx] = insertIndex;
		++this.version;
	}

	/**
	 * Returns the slot index of the key, or -1 when it is absent or nothing has been inserted yet.
	 */
	public final int findIndex(TKey key) {
		requireKey(key);
		if (this.buckets != null) {
			int hash = key.hashCode() & Integer.MAX_VALUE;
			int bucketIdx = hash % this.buckets.length;

			for (int idx = this.buckets[bucketIdx]; idx >= 0;
					idx = this.nextIndex[idx]) {
				if (this.hashCodes[idx] == hash
						&& this.keys.get(idx).equals(key)) {
					return idx;
				}
			}
		}

		return -1;
	}

	public static ArrayList<?> getKeys(OrderedDictionary<?> source) {
		return source.keys;
	}

	public static boolean isMissing(int index) {
		return index == NOT_FOUND;
	}

	public static int getCount(OrderedDictionary<?> source) {
		return source.count;
	}

	public static int getVersion(OrderedDictionary<?> source) {
		return source.version;
	}

	public static void fillEmpty(int[] array) {
		int length = array.length;

		for (int i = 0; i < length; ++i) {
			array[i] = -1;
		}

	}

	public static <TKey> void requireKey(TKey key) {
		Objects.requireNonNull((Object) key, "key");
	}

	public OrderedDictionary() {
		this((byte) 0);
	}

	public static int NOT_FOUND = Integer.MIN_VALUE;
	public int[] nextIndex;

	/**
	 * Fails fast once the dictionary changes. index -1 means not yet started, -2 means already exhausted.
	 */
	public final class Enumerator {
		/**
		 * Dictionary being enumerated, with its version at creation and the current slot index.
		 */
		public OrderedDictionary<TKey> owner;
		public int expectedVersion;
		public int index;

		public final TKey current() {
			this.checkStarted();
			// Returns the key in the current slot.
			return (TKey) OrderedDictionary.getKeys(this.owner).get(this.index);
		}

		public final void checkStarted() {
			if (this.index < 0) {
				throw new IllegalStateException(
						"An enumeration should be started before accessing current key or value.");
			}
		}

		public final int currentIndex() {
			this.checkStarted();
			// Returns the value in the current slot, not its index.
			return OrderedDictionary.getValues(this.owner)[this.index];
		}

		public final boolean moveNext() {
			// Any insert or clear after the enumerator was created makes this throw.
			if (this.expectedVersion != OrderedDictionary.getVersion(this.owner)) {
				throw new IllegalStateException(
						"The dictionary has been changed, the enumeration can not proceed.");
			}

			if (this.index == -2) {
				return false;
			}

			// Walks slots in index order and skips those whose stored hash code is negative.
			while (++this.index < OrderedDictionary.getCount(this.owner)) {
				if (OrderedDictionary.getHashCodes(this.owner)[this.index] >= 0) {
					return true;
				}
			}

			// Once exhausted, later calls return false without scanning again.
			this.index = -2;
			return false;
		}

		public Enumerator(OrderedDictionary<TKey> owner) {
			this.owner = owner;
			this.expectedVersion = OrderedDictionary.getVersion(owner);
			this.index = -1;
		}
	}

	public final class KeyCollection implements Iterable<TKey> {
		public OrderedDictionary<TKey> owner;

		@Override
		public Iterator<TKey> iterator() {
			return new KeyIterator(this.owner);
		}

		public KeyCollection(OrderedDictionary<TKey> owner) {
			this.owner = owner;
		}

		/**
		 * hasNext advances the enumerator once and keeps the result until next consumes it.
		 */
		public final class KeyIterator implements Iterator<TKey> {
			public OrderedDictionary<TKey>.Enumerator enumerator;
			private boolean peeked;
			private boolean hasMore;

			@Override
			public boolean hasNext() {
				if (!this.peeked) {
					this.hasMore = this.enumerator.moveNext();
					this.peeked = true;
				}
				return this.hasMore;
			}

			@Override
			public TKey next() {
				// Calls hasNext so that next works without a prior hasNext call, and clears the
				// peek so the following call advances.
				if (!this.hasNext()) {
					throw new NoSuchElementException();
				}
				this.peeked = false;
				return this.enumerator.current();
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}

			public KeyIterator(OrderedDictionary<TKey> owner) {
				// Each iterator takes its own enumerator, which records the dictionary's version
				// at this point.
				this.enumerator = owner.getEnumerator();
			}
		}
	}
}
