/*
 * Holds one Named value, fixed at construction, and returns it from both getAlgorithm and
 * getValue.
 */
package app.core;

public class ValueHolder2<T extends Named> implements Resource {
    public final T value;

    public ValueHolder2(T value) {
        this.value = value;
    }

    @Override
    public final T getAlgorithm() {
        return value;
    }

    public final T getValue() {
        return value;
    }
}
