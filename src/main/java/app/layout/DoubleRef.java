package app.layout;

/**
 * A double passed by reference: a callee stores its result with set and the caller reads it back
 * with get.
 */
public final class DoubleRef {
    public double value;

    public DoubleRef(double value) {
        this.value = value;
    }

    public final double get() {
        return this.value;
    }

    public final void set(double value) {
        this.value = value;
    }
}
