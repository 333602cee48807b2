/*
 * Growable list of primitive doubles kept in elements[0..size), with value-based equals and
 * hashCode and a space-separated toString. add grows the backing array, removeAt shifts the tail
 * left, and both get and removeAt pass through checkIndex first.
 */
package app.core;

public class DoubleList {
    /**
     * Written into the slot that removeAt frees; it is 0.0 unless assigned elsewhere.
     */
    public static double defaultValue;
    /**
     * Shared zero-length array, so a new list allocates nothing until its first add.
     */
    public static double[] EMPTY = new double[0];
    public double[] elements = EMPTY;
    public int size;

    public final double get(int index) {
        checkIndex(index);
        return this.elements[index];
    }

    public final int count() {
        return this.size;
    }

    /**
     * Example: removeAt(0) on [1, 2, 3] copies 2 and 3 down one slot, size becomes 2, and
     * elements[2] is reset to defaultValue.
     */
    public final void removeAt(int index) {
        checkIndex(index);
        int newSize = this.size - 1;
        this.size = newSize;
        if (index < newSize) {
            double[] array = this.elements;
            ArrayUtils2.copyArrayAny(array, index + 1, array, index, newSize - index);
        }
        this.elements[this.size] = defaultValue;
    }

    public final void checkIndex(int index) {
        ArgChecks.checkRange(index, 0, this.size - 1, "index");
    }

    public final void add(double item) {
        // Growth starts at 4 and then doubles. Adding a fifth item to a full 4-slot array gives
        // required 5 and grownLength 8, so an 8-slot array replaces it and the 4 old values are
        // copied over.
        int required = this.size + 1;
        double[] current = this.elements;
        if (current.length < required) {
            int grownLength = current.length == 0 ? 4 : current.length * 2;
            if (grownLength >= required) {
                required = grownLength;
            }
            if (required != this.elements.length) {
                ArgChecks.checkNotNegative(required, "value");
                if (required < this.size) {
                    throw new IllegalArgumentException("The specified capacity is less than the current size.\r\nParameter name: value");
                } else {
                    if (required > 0) {
                        double[] grown = new double[required];
                        if (this.size > 0) {
                            double[] old = this.elements;
                            ArrayUtils2.copyArrayAny(old, 0, grown, 0, this.size);
                        }
                        this.elements = grown;
                    } else {
                        this.elements = EMPTY;
                    }
                }
            }
        }
        double[] target = this.elements;
        int i = this.size;
        this.size = i + 1;
        target[i] = item;
    }

    @Override
    public boolean equals(Object o) {
        if (ObjectUtils.sameRef(null, o)) {
            return false;
        }
        if (ObjectUtils.sameRef(this, o)) {
            return true;
        }
        // Only an object whose class is exactly DoubleList can match; a subclass instance is never
        // equal.
        if (o.getClass() != DoubleList.class) {
            return false;
        }
        DoubleList other = (DoubleList) o;
        if (ObjectUtils.sameRef((DoubleList) null, other)) {
            return false;
        }
        if (ObjectUtils.sameRef(this, other)) {
            return true;
        }
        if (this.size != other.size) {
            return false;
        }
        for (int i = 0; i < this.size; i++) {
            // Elements are compared with !=, so any NaN element makes two distinct lists unequal,
            // while 0.0 and -0.0 match.
            if (get(i) != other.get(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int h = 1;
        for (int i = 0; i < this.size; i++) {
            double v = this.elements[i];
            // 0.0 and -0.0 compare equal, so both hash as 0.
            h = 31 * h + (v == 0.0 ? 0 : Double.hashCode(v));
        }
        return h;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < this.size; i++) {
            if (i != 0) {
                // A single space separates the values, e.g. "1.0 2.5".
                Formatter.appendNonNull(result, " ");
            }
            result.append(this.elements[i]);
        }
        return result.toString();
    }
}
