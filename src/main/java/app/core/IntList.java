package app.core;

/**
 * A growable list of int values. Capacity starts at 4 and doubles, as in LongList.
 */
public class IntList {
	public static int[] EMPTY = new int[0];
	public int[] data = EMPTY;
	public int size;

	public IntList() {
	}

	public IntList(int capacity) {
		ArgChecks.checkNotNegative(capacity, "capacity");
		this.data = capacity == 0 ? EMPTY : new int[capacity];
	}

	public IntList(int[] values) {
		this(values.length);
		addAll(values);
	}

	public static IntList create() {
		return new IntList();
	}

	public final int size() {
		return size;
	}

	public final int get(int index) {
		ArgChecks.checkRange(index, 0, size - 1, "index");
		return data[index];
	}

	public final void set(int index, int value) {
		ArgChecks.checkRange(index, 0, size - 1, "index");
		data[index] = value;
	}

	public final void add(int value) {
		ensureCapacity(size + 1);
		data[size++] = value;
	}

	/**
	 * Records the spacing of one source char: delta is 1 minus the number of chars it expands to.
	 * The list keeps one entry per expanded char, so delta is followed by -delta zeros; for example
	 * -2 adds -2, 0, 0 and 0 adds a single 0.
	 */
	public final void addSpacing(int delta) {
		add(delta);
		for (int i = delta; i < 0; i++) {
			add(0);
		}
	}

	/**
	 * Moves the deficit still held at index onto the next entry, so the char at index ends at zero
	 * and the following char carries what is left. The last entry has no follower and is left as is.
	 */
	public final void adjustFrom(int index) {
		ArgChecks.checkRange(index, 0, size - 1, "index");
		if (index + 1 < size && data[index] < 0) {
			data[index + 1] += data[index];
			data[index] = 0;
		}
	}

	public final int indexOf(int value) {
		for (int i = 0; i < size; i++) {
			if (data[i] == value) {
				return i;
			}
		}
		return -1;
	}

	public final boolean contains(int value) {
		return indexOf(value) >= 0;
	}

	public final void removeAt(int index) {
		truncate(index, 1);
	}

	/**
	 * Removes count entries starting at start; the entries after them move down.
	 */
	public final void truncate(int start, int count) {
		ArgChecks.checkNotNegative(count, "count");
		if (start < 0 || start + count > size) {
			throw new IndexOutOfBoundsException("start");
		}
		System.arraycopy(data, start + count, data, start, size - start - count);
		size -= count;
	}

	public final void addAll(IntList other) {
		for (int i = 0; i < other.size; i++) {
			add(other.data[i]);
		}
	}

	public final void addAll(int[] values) {
		for (int value : values) {
			add(value);
		}
	}

	public final void clear() {
		size = 0;
	}

	public final int[] toArray() {
		int[] result = new int[size];
		System.arraycopy(data, 0, result, 0, size);
		return result;
	}

	public final void ensureCapacity(int length) {
		if (data.length >= length) {
			return;
		}
		int capacity = data.length == 0 ? 4 : data.length * 2;
		int[] temp = new int[capacity >= length ? capacity : length];
		System.arraycopy(data, 0, temp, 0, size);
		data = temp;
	}
}
