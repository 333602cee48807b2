package app.core;

/**
 * A minimal array-backed int container for storing simple integer values.
 */
public final class IntArray {

    public int[] values;

    public IntArray() {
        this.values = new int[0];
    }

    public final int get(final int i) {
        return this.values[i];
    }

    public final int length() {
        return this.values.length;
    }

    /**
     * The given array is kept, not copied, so later changes to it show through get and length.
     */
    public IntArray(final int[] values) {
        this.values = values;
    }
}
