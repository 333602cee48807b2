package app.layout;

/**
 * A float passed by reference: a callee stores its result with set and the caller reads it back
 * with get.
 */
public final class FloatRef {
    public float value;

    public FloatRef(float value) {
        this.value = value;
    }

    public final float get() {
        return this.value;
    }

    public final void set(float value) {
        this.value = value;
    }
}
