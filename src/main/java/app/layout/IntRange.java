/*
 * Holds a min and max; the constructor always overwrites the Integer.MAX_VALUE initial value of
 * max.
 */
package app.layout;

public final class IntRange {
    public int min;
    public int max = Integer.MAX_VALUE;

    public IntRange(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }
}
