/*
 * Stores bytes in a growable array where only the first size slots of buffer hold elements and the
 * rest is spare capacity. add and addAll grow buffer through ensureCapacity, which doubles it or
 * jumps straight to the needed length. removeAt shifts the tail left and resets the freed slot.
 * get, removeAt and equals reach checkIndex, and equals, hashCode, toArray and toString all look
 * only at the first size bytes, so spare capacity never changes their result.
 */
package app.core;

import java.util.Arrays;

public class ByteList {

    /**
     * Shared zero-length array used by the no-argument constructor, so an empty list allocates
     * nothing until the first growth makes ensureCapacity replace it.
     */
    public static byte[] EMPTY = new byte[0];

    /**
     * Written into the slot that removeAt frees at the old end of the list.
     */
    public static byte fillValue = 0;

    public byte[] buffer;
    /**
     * Number of live elements, kept within buffer.length because every write grows the buffer
     * first.
     */
    public int size;

    public ByteList() {
        buffer = EMPTY;
    }

    public ByteList(int capacity) {
        ArgChecks.checkNotNegative(capacity, "capacity");
        buffer = new byte[capacity];
    }

    public final byte[] toArray() {
        byte[] copy = new byte[size];
        ArrayUtils2.copyArrayAny(buffer, 0, copy, 0, size);
        return copy;
    }

    public final byte get(int index) {
        checkIndex(index);
        return buffer[index];
    }

    public final int size() {
        return size;
    }

    public final void removeAt(int index) {
        checkIndex(index);

        // Shrinking first makes size the index of the old last slot. Example: with size 5,
        // removing index 1 gives size 4, copies the 3 bytes at 2..4 down to 1..3, then resets slot
        // 4. Removing the last index skips the copy.
        size--;
        if (index < size)
            ArrayUtils2.copyArrayAny(buffer, index + 1, buffer, index, size - index);

        buffer[size] = fillValue;
    }

    public final void checkIndex(int index) {
        ArgChecks.checkRange(index, 0, size - 1, "index");
    }

    @Override
    public boolean equals(Object o) {

        if (ObjectUtils.sameRef(null, o)) {
            return false;
        }

        if (ObjectUtils.sameRef(this, o)) {
            return true;
        }

        // Requires an exact class match, so a subclass instance never equals a ByteList.
        if (o.getClass() != ByteList.class)
            return false;

        ByteList other = (ByteList) o;

        if (ObjectUtils.sameRef(null, other)) {
            return false;
        }

        if (ObjectUtils.sameRef(this, other)) {
            return true;
        }

        if (size != other.size)
            return false;

        for (int i = 0; i < size; i++)
            if (get(i) != other.get(i))
                return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes a copy trimmed to size, so two lists with equal contents but different capacities
        // hash alike, which matches equals.
        return Arrays.hashCode(Arrays.copyOf(buffer, size));
    }

    public final void addAll(byte[] array) {
        // The insertion point is the current end, so the new bytes are appended.
        int index = size;

        ArgChecks.checkNotNull(array, "array");
        int length = array.length;

        ArgChecks.checkRange(index, 0, size, "index");

        // An empty array returns before any growth.
        if (length == 0)
            return;

        // Grows once for the whole batch rather than once per byte.
        ensureCapacity(size + length);

        if (index < size)
            ArrayUtils2.copyArrayAny(buffer, index, buffer, index + length, size - index);

        // Source and destination are the same buffer
        if (buffer == array) {
            ArrayUtils2.copyArrayAny(buffer, 0, buffer, index, index);
            ArrayUtils2.copyArrayAny(buffer, index + length, buffer, index * 2, size - index);
        } else
            ArrayUtils2.copyArrayAny(array, 0, buffer, index, length);

        size += length;
    }

    public final void ensureCapacity(int newCapacity) {
        if (buffer.length >= newCapacity)
            return;

        // An empty buffer jumps to 4, otherwise the length doubles, and a request larger than that
        // is used as is. Example: length 4 needing 5 gives 8, and length 4 needing 20 gives 20.
        int capacity = (buffer.length == 0) ? 4 : (buffer.length * 2);

        if (capacity < newCapacity)
            capacity = newCapacity;

        if (capacity == buffer.length)
            return;

        int value = capacity;
        ArgChecks.checkNotNegative(value, "value");
        if (value < size)
            throw new IllegalArgumentException("The specified capacity is less than the current size.\r\nParameter name: value");
        if (value > 0) {
            byte[] array = new byte[value];
            // Only the live bytes are copied, and the new tail stays zero.
            if (size > 0)
                ArrayUtils2.copyArrayAny(buffer, 0, array, 0, size);
            buffer = array;
        } else
            buffer = EMPTY;
    }

    // Copies count bytes starting at index 2 into the start of array
    public final void copyTo(byte[] array, int count) {
        ArgChecks.checkNotNegative(2, "index");
        ArgChecks.checkNotNegative(count, "count");

        // The source range starts at 2, so size must cover 2 + count bytes. With size 5, count 3
        // copies bytes 2, 3 and 4.
        if ((2 + count) > size)
            throw new IllegalArgumentException("The given index or/and count specify an invalid offset length.");

        ArrayUtils2.copyArrayAny(buffer, 2, array, 0, count);
    }

    public final void add(byte item) {
        // The write happens after growing, and the post-increment bumps size in the same step.
        ensureCapacity(size + 1);
        buffer[size++] = item;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Bytes print as signed decimals joined by single spaces, such as 1 -2 3, and an empty
        // list gives an empty string.
        for (int i = 0; i < size; i++) {
            if (i != 0)
                Formatter.appendNonNull(builder, " ");
            builder.append(buffer[i]);
        }
        return builder.toString();
    }

}
