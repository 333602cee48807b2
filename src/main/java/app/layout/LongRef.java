package app.layout;

/**
 * A mutable long, so a callee can hand a value back to its caller.
 */
public final class LongRef {
    public long value;

    public LongRef(long value) {
        this.value = value;
    }

    public final long getValue() {
        return this.value;
    }

    public final void setValue(long value) {
        this.value = value;
    }
}
