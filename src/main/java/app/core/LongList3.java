/*
 * A growable list of long values backed by the array items, whose first size slots hold the
 * elements. Capacity grows through ensureCapacity and setCapacity, starting at 4 and then
 * doubling. Every indexed access goes through checkIndex, checkPosition or checkRange first.
 * Removals shift later elements left and reset the slots they leave behind; equality and hashing
 * look only at the live prefix.
 */
package app.core;

import java.util.Arrays;

public class LongList3 {
    /**
     * 移除元素后用于填充空出位置的值。
     *

     */
    public static long fillValue;
    /**
     * 一个空数组。
     *

     */
    public static long[] EMPTY = new long[0];
    /**
     * 实际元素表示形式.
     *

     */
    public long[] items;
    /**
     * The size.
     *

     */
    public int size;

    /**
     * 初始化 <see cref="LongList3"/> 类的新实例。
     *

     */
    public LongList3() {
        // Starts on the shared EMPTY array, so the first add sees length 0 and grows to capacity
        // 4.
        this.items = EMPTY;
    }

    /**
     * 创建基于指定数组的新实例。
     *
     * @param array 源数组。
     * @param copy  一个值，指定是否需要复制数组。
     *

     */
    public LongList3(long[] array, boolean copy) {
        ArgChecks.checkNotNull(array, "array");
        this.size = array.length;
        if (copy) {
            this.items = new long[array.length];
            System.arraycopy(array, 0, this.items, 0, array.length);
        } else {
            // Without copying, the list keeps the caller's array, so later writes through either
            // side show up in both.
            this.items = array;
        }
    }

    /**
     * 使用指定的列表创建一个新实例。
     *
     * @param list 初始列表。
     *

     */
    public LongList3(LongList3 list) {
        ArgChecks.checkNotNull(list, "list");
        // toArray returns an array exactly size long, so the new list starts with capacity equal
        // to its size.
        this.items = list.toArray();
        this.size = list.getSize();
    }

    /**
     * 创建一个新实例，该实例具有指定的容量。
     *
     * @param capacity 初始容量。
     *

     */
    public LongList3(int capacity) {
        ArgChecks.checkNotNegative(capacity, "capacity");
        this.items = new long[capacity];
    }

    /**
     * 清空所有的元素。
     *

     */
    public final void clear() {
        // Only the live prefix is reset; the capacity is kept.
        ArrayUtils2.fillLongs(this.items, 0, this.size);
        this.size = 0;
    }

    /**
     * 确保最小容量。
     *
     * @param value The value.
     *

     */
    public final void ensureCapacity(int value) {
        if (this.items.length >= value) {
            return;
        }

        // Growth never goes below the requested value. For example, length 4 needing 5 grows to 8,
        // length 4 needing 20 grows straight to 20, and an empty array needing 1 grows to 4.
        int capacity = this.items.length == 0 ? 4 : this.items.length * 2;
        if (capacity >= value) {
            setCapacity(capacity);
        } else {
            setCapacity(value);
        }
    }

    /**
     * 获取指定下标的元素。
     *
     * @param index 下标。
     * @return 获取的元素。
     *

     */
    public final long get(int index) {
        this.checkIndex(index);
        return this.items[index];
    }

    /**
     * 获取当前的容量。
     *

     */
    public final int capacity() {
        return this.items.length;
    }

    /**
     * 获取当前的元素数量。
     *

     */
    public final int getSize() {
        return this.size;
    }


    /**
     * Null is never equal, the same reference always is, and the class must be exactly LongList3,
     * so subclasses never compare equal. Elements are compared in order with
     * PointPacker.equalPoints rather than with ==.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.sameRef(null, obj)) {
            return false;
        }
        if (ObjectUtils.sameRef(this, obj)) {
            return true;
        }
        if (obj.getClass() != LongList3.class) {
            return false;
        }
        var list = (LongList3) obj;
        if (ObjectUtils.sameRef(null, list)) {
            return false;
        }
        if (!ObjectUtils.sameRef(this, list)) {
            if (this.size != list.size) {
                return false;
            }

            for (int i = 0; i < this.size; i++) {
                if (!PointPacker.equalPoints(this.get(i), list.get(i))) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 删除指定下标的元素。
     *
     * @param index 下标。
     *

     */
    public final void removeAt(int index) {
        this.checkIndex(index);
        // size is lowered first so it becomes the old last index. For example, with size 5 and
        // index 1, size becomes 4, items[2..4] move to [1..3], and items[4] is set to fillValue.
        this.size -= 1;
        if (index < this.size) {
            ArrayUtils2.copyArrayAny(this.items, index + 1, this.items, index, this.size - index);
        }
        this.items[this.size] = fillValue;
    }

    /**
     * 从特定起始地址上删除一定数量的项。
     *
     * @param index 起始下标。
     * @param count 移除项个数。
     *

     */
    public final void removeRange(int index, int count) {
        this.checkRange(index, count);
        if (count == 0) {
            return;
        }

        // For example, with size 6 and removeRange(1, 2), size becomes 4, items[3..5] move to
        // [1..3], and fillLongs resets slots 4 and 5.
        this.size -= count;

        if (index < this.size) {
            ArrayUtils2.copyArrayAny(this.items, index + count, this.items, index, this.size - index);
        }

        ArrayUtils2.fillLongs(this.items, this.size, count);
    }

    /**
     * 反转列表。该列表本身被修改。
     *

     */
    public final void reverse() {
        int count = this.size;
        this.checkRange(0, count);
        ArrayUtils2.reverseLongs(this.items, 0, count);
    }

    @Override
    public int hashCode() {
        // Only the first size elements are hashed, so spare capacity does not change the hash.
        return Arrays.hashCode(Arrays.copyOf(this.items, this.size));
    }

    /**
     * 为指定下标设置其对应的值。
     *
     * @param index 下标。
     * @param value 要设置的值。
     *

     */
    public final void set(int index, long value) {
        checkIndex(index);
        this.items[index] = value;
    }

    /**
     * 检查下标。
     *
     * @param index 要检查的下标。
     *

     */
    public final void checkIndex(int index) {
        // Valid indexes run from 0 to size - 1; on an empty list that range holds no index.
        ArgChecks.checkRange(index, 0, this.size - 1, "index");
    }

    /**
     * 将元素转换为数组。
     *
     * @return 从元素中创建的数组。
     *

     */
    public final long[] toArray() {
        long[] array = new long[this.size];
        ArrayUtils2.copyArrayAny(this.items, 0, array, 0, this.size);
        return array;
    }

    /**
     * 设置列表的容量。
     *
     * @param value 要设置的容量值。
     *

     */
    public final void setCapacity(int value) {
        // A value equal to the current length returns before any validation. A shrink below size
        // throws, and a value of 0 with no elements goes back to the shared EMPTY array.
        if (value == this.items.length) {
            return;
        }

        ArgChecks.checkNotNegative(value, "value");
        int count = this.size;
        if (value < count) {
            throw new IllegalArgumentException("The specified capacity is less than the current size.\r\nParameter name: value");
        }

        if (value > 0) {
            var items = new long[value];
            if (count > 0) {
                ArrayUtils2.copyArrayAny(this.items, 0, items, 0, count);
            }
            this.items = items;
        } else {
            this.items = EMPTY;
        }
    }

    /**
     * 将当前列表中的所有元素复制到指定起始地址的数组中。
     *
     * @param array 目标数组。
     *

     */
    public final void copyTo(long[] array) {
        ArrayUtils2.copyArrayAny(this.items, 0, array, 0, this.size);
    }

    /**
     * 在指定索引处插入一项。
     *
     * @param index 目标下标。
     * @param item  元素数据。
     *

     */
    public final void insert(int index, long item) {
        // checkPosition allows index == size, which appends. For example, inserting at 1 with size
        // 3 moves items[1..2] to [2..3] before the new item is written.
        this.checkPosition(index);
        this.ensureCapacity(this.size + 1);

        if (index < this.size) {
            ArrayUtils2.copyArrayAny(this.items, index, this.items, index + 1, this.size - index);
        }

        this.items[index] = item;
        this.size += 1;
    }

    /**
     * 获取从下标1开始的指定长度部分的列表的值拷贝。
     *
     * @param length 要获取的长度。
     * @return 该部分的列表的值拷贝。
     *

     */
    public final LongList3 tail(int length) {
        // Copies length elements starting at index 1; checkRange needs 1 + length to be at most
        // size, so tail(size - 1) gives every element except the first.
        this.checkRange(1, length);
        var list = new LongList3(length);
        ArrayUtils2.copyArrayAny(this.items, 1, list.items, 0, length);
        list.size = length;
        return list;
    }

    /**
     * 从现有列表中使用AddRange添加另一个列表。
     *
     * @param list 现有列表。
     *

     */
    public final void addAll(LongList3 list) {
        // index is the current size, so the new elements are placed after the existing ones.
        int index = this.size;

        ArgChecks.checkNotNull(list, "list");
        long[] items = list.items;
        int count = list.size;
        this.checkPosition(index);
        if (count == 0) {
            return;
        }

        this.ensureCapacity(this.size + count);

        if (index < this.size) {
            ArrayUtils2.copyArrayAny(this.items, index, this.items, index + count, this.size - index);
        }

        // Both arrays are the same only when list is this list and ensureCapacity did not
        // reallocate. The first copy then repeats the prefix after itself, for example [1, 2] with
        // capacity 4 becomes [1, 2, 1, 2]. The second copy moves zero elements because index
        // equals size.
        if (this.items == items) {
            // SourceArray and the _items array are the same.
            ArrayUtils2.copyArrayAny(this.items, 0, this.items, index, index);
            ArrayUtils2.copyArrayAny(this.items, index + count, this.items, index * 2, this.size - index);
        } else {
            ArrayUtils2.copyArrayAny(items, 0, this.items, index, count);
        }

        this.size += count;
    }

    /**
     * 检查列表项下标值。
     *
     * @param index 要检查的项下标。
     *

     */
    public final void checkPosition(int index) {
        // Insertion points run from 0 to size inclusive.
        ArgChecks.checkRange(index, 0, this.size, "index");
    }

    /**
     * 添加一个元素。
     *
     * @param value 要添加的数据。
     *

     */
    public final void add(long value) {
        // Grows if needed, then writes at the old size and increments it.
        this.ensureCapacity(this.size + 1);
        this.items[this.size++] = value;
    }

    /**
     * 检查项范围是否有效。
     *
     * @param index 起始下标。
     * @param count 数量。
     *

     */
    public final void checkRange(int index, int count) {
        ArgChecks.checkNotNegative(index, "index");
        ArgChecks.checkNotNegative(count, "count");
        // For example, size 5 allows (3, 2) but rejects (4, 2) because 4 + 2 > 5.
        if (index + count > this.size) {
            throw new IllegalArgumentException("The given index or/and count specify an invalid offset length.");
        }
    }

    /**
     * 将列表中的所有元素转换为一个基于空格的字符串，每个元素由一个空格间隔。
     *
     * @return 当前列表的所有元素形成的基于空格的字符串。
     *

     */
    @Override
    public String toString() {
        // Elements are separated by single spaces with none at the ends; an empty list gives an
        // empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < this.size; i++) {
            if (i != 0) {
                Formatter.appendNonNull(sb, " ");
            }

            Formatter.appendObject(sb, this.items[i]);
        }

        return sb.toString();
    }
}
