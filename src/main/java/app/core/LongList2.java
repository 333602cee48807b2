/*
 * Growable list of long values backed by an array whose first size slots are in use. Reads, writes
 * and removals check indexes against size through ArgChecks, and growth goes through
 * ensureCapacity. equals, hashCode and toString look only at the used slots.
 */
package app.core;

import java.util.Arrays;

public class LongList2 {

	public long[] elements;

	public int size;

	public static long defaultValue = 0;

	public static long[] EMPTY = new long[0];

	/**
	 * Grows to double the current length, or 4 when empty, unless min is larger: length 4 with min
	 * 5 gives 8, with min 20 gives 20. Only the first size values are copied.
	 */
	public final void ensureCapacity(int min) {
		if (elements.length >= min) {
			return;
		}
		int newCapacity = (elements.length == 0) ? 4 : (elements.length * 2);
		if (newCapacity >= min) {
			min = newCapacity;
		}
		if (min == elements.length) {
			return;
		}
		long[] newArray;
		ArgChecks.checkNotNegative(min, "value");
		if (min < size) {
			throw new IllegalArgumentException(
					"The specified capacity is less than the current size.\r\nParameter name: value");
		}
		else if (min > 0) {
			newArray = new long[min];
			if (size > 0) {
				ArrayUtils2.copyArrayAny(elements, 0, newArray, 0, size);
			}
			elements = newArray;
		}
		else {
			elements = EMPTY;
		}
	}

	public LongList2() {
		elements = EMPTY;
	}

	public final void checkIndex(int index) {
		ArgChecks.checkRange(index, 0, size - 1, "index");
	}

	public final long get(int index) {
		checkIndex(index);
		return elements[index];
	}

	/**
	 * The byte argument only selects this overload; capacity starts at 4.
	 */
	public LongList2(byte c) {
		ArgChecks.checkNotNegative(4, "capacity");
		elements = new long[4];
	}

	public LongList2(long[] data) {
		this(data, (byte) 0);
	}

	/**
	 * The new array is exactly data's length, so the first add doubles it.
	 */
	public LongList2(long[] data, byte d) {
		ArgChecks.checkNotNull(data, "array");
		elements = new long[size = data.length];
		System.arraycopy(data, 0, elements, 0, data.length);
	}

	public final void add(long e) {
		ensureCapacity(size + 1);
		elements[size++] = e;
	}

	public final void insert(int index, long e) {
		// index may equal size, which appends; later elements shift up one.
		ArgChecks.checkRange(index, 0, /* inclusive */size, "index");
		ensureCapacity(size + 1);
		if (index < size) {
			ArrayUtils2.copyArrayAny(elements, index, elements, index + 1, size - index);
		}
		elements[index] = e;
		++size;
	}

	public final void set(int index, long item) {
		checkIndex(index);
		elements[index] = item;
	}

	public final void removeAt(int index) {
		checkIndex(index);
		// Shrinks size first, shifts the tail down, then clears the freed last slot with
		// defaultValue.
		if (index < --size) {
			ArrayUtils2.copyArrayAny(elements, index + 1, elements, index, size - index);
		}
		elements[size] = defaultValue;
	}

	public LongList2(LongList2 collection) {
		ArgChecks.checkNotNull(collection, "list");
		int c = collection.size;
		long[] items = new long[c];
		ArrayUtils2.copyArrayAny(collection.elements, 0, items, 0, c);
		elements = items;
		size = collection.size;
	}

	public final int getSize() {
		return size;
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.sameRef(null, obj)) {
			return false;
		}
		if (ObjectUtils.sameRef(this, obj)) {
			return true;
		}
		// Subclasses never compare equal, since the class must be exactly LongList2.
		if (obj.getClass() != LongList2.class) {
			return false;
		}
		LongList2 other = (LongList2) obj;
		if (ObjectUtils.sameRef(null, other)) {
			return false;
		}
		if (!ObjectUtils.sameRef(this, other)) {
			if (size != other.size) {
				return false;
			}
			for (int i = 0; i < size; ++i) {
				if (!LongBits.areEqual(get(i), other.get(i))) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Hashes only the first size values, so spare capacity does not change the hash.
		return Arrays.hashCode(Arrays.copyOf(elements, size));
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < size; ++i) {
			if (i != 0) {
				Formatter.appendNonNull(result, " ");
			}
			Formatter.appendObject(result, elements[i]);
		}
		return result.toString();
	}

}
