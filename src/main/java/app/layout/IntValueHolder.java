/*
 * Abstract base storing one int, set at construction and read through getValue.
 */
package app.layout;

public abstract class IntValueHolder {
    public int value = 0;

    public IntValueHolder(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
