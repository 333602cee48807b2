package app.layout;

/**
 * Sums a starting extent and the offsets added to it, for example a line's height plus the
 * offsets of the boxes that enclose it.
 */
public final class ExtentAccumulator {
    public long total;

    public ExtentAccumulator(int initial) {
        this.total = initial;
    }

    public final void add(int value) {
        this.total += value;
    }

    public final void add(long value) {
        this.total += value;
    }

    public final int build() {
        return (int) this.total;
    }
}
