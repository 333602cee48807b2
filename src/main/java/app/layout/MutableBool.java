package app.layout;

/**
 * A mutable boolean, so a callee can hand a flag back to its caller.
 */
public final class MutableBool {
    public boolean value;

    public MutableBool(boolean value) {
        this.value = value;
    }

    public final boolean get() {
        return this.value;
    }

    public final void set(boolean value) {
        this.value = value;
    }
}
