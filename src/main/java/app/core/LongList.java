/*
 * A growable list of long values backed by an array in which only the first size slots are in use.
 * Equality, hashing and toString read only those slots, so unused capacity does not affect them.
 */
package app.core;

import java.util.Arrays;

public class LongList {
	/**
	 * A shared zero-length array used whenever capacity is zero, so an empty list allocates
	 * nothing; nothing is ever written into it because it has no slots.
	 */
	public static long[] EMPTY = new long[0];
	public long[] data = EMPTY;
	public int size;

	public LongList() {
	}

	public final long getValue(int index) {
		ArgChecks.checkRange(index, 0, size - 1, "index");
		return data[index];
	}

	public final int getCapacity() {
		return data.length;
	}

	public final int getSize() {
		return size;
	}

	/**
	 * Rejects any capacity below the current size and copies only the slots in use, e.g. size 3
	 * raised to capacity 8 copies 3 values and leaves 5 zeros.
	 */
	public final void setCapacity(int newCap) {
		if (newCap == data.length) {
			return;
		}
		ArgChecks.checkNotNegative(newCap, "value");
		int sz = size;
		if (newCap < sz) {
			throw new IllegalArgumentException("The specified capacity is less than the current size.\r\nParameter name: value");
		} else if (newCap > 0) {
			long[] temp = new long[newCap];
			if (sz > 0) {
				ArrayUtils2.copyArrayAny(data, 0, temp, 0, sz);
			}
			data = temp;
		} else {
			data = EMPTY;
		}
	}

	/**
	 * Capacity starts at 4 and then doubles: the fifth add grows it from 4 to 8 and the ninth from
	 * 8 to 16. Taking length instead only matters if doubling overflows.
	 */
	public final void add(long value) {
		int length = size + 1;
		if (data.length < length) {
			int capacity;
			if (data.length == 0) {
				capacity = 4;
			} else {
				capacity = data.length * 2;
			}
			setCapacity(capacity >= length ? capacity : length);
		}
		data[size++] = value;
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.sameRef(null, obj)) {
			return false;
		} else if (ObjectUtils.sameRef(this, obj)) {
			return true;
		} else if (obj.getClass() != LongList.class) {
			return false;
		} else {
			LongList other = (LongList) obj;
			if (ObjectUtils.sameRef(null, other)) {
				return false;
			} else if (ObjectUtils.sameRef(this, other)) {
				return true;
			} else if (size != other.size) {
				return false;
			} else {
				// Compares element by element through getValue, whose range check cannot fail here
				// because i stays below size.
				for (int i = 0; i < size; i++) {
					if (getValue(i) != other.getValue(i)) {
						return false;
					}
				}
				return true;
			}
		}
	}

	@Override
	public int hashCode() {
		// Hashes a copy trimmed to size, so equal lists with different capacities hash the same,
		// in line with equals.
		return Arrays.hashCode(Arrays.copyOf(data, size));
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < size; i++) {
			if (i != 0) {
				Formatter.appendNonNull(b, " ");
			}
			b.append(data[i]);
		}
		return b.toString();
	}
}
