package app.core;

/**
 * Holds one value that a callee can replace, so a method can hand a result back through an
 * argument as well as through its return value.
 */
public class NodeCursor<T> {
    public T value;

    public NodeCursor() {
    }

    public NodeCursor(T value) {
        this.value = value;
    }

    public final T get() {
        return value;
    }

    public final void set(T value) {
        this.value = value;
    }

    public final T getValue() {
        return value;
    }

    public final void setValue(T value) {
        this.value = value;
    }

    public final T getCurrent() {
        return value;
    }

    public final void setCurrent(T value) {
        this.value = value;
    }
}
