package app.core;

import java.util.Arrays;
import java.util.EmptyStackException;

/**
 * A stack of ints, also usable as a cursor that remembers its earlier positions (setCurrent,
 * current, previous, reset). pop, peek, top and current of an empty stack throw
 * EmptyStackException.
 */
public final class CodeStack {
    private int[] values = new int[8];

    private int count;

    public final void push(int value) {
        if (this.count == this.values.length) {
            this.values = Arrays.copyOf(this.values, this.count * 2);
        }
        this.values[this.count++] = value;
    }

    /** Removes and returns the top value. */
    public final int pop() {
        if (this.count == 0) {
            throw new EmptyStackException();
        }
        return this.values[--this.count];
    }

    /** The top value, left on the stack. */
    public final int peek() {
        if (this.count == 0) {
            throw new EmptyStackException();
        }
        return this.values[this.count - 1];
    }

    public final int top() {
        return peek();
    }

    public final int size() {
        return this.count;
    }

    public final int depth() {
        return this.count;
    }

    /** Makes the value current, keeping the one before as previous: a push. */
    public final void setCurrent(int value) {
        push(value);
    }

    public final int current() {
        return peek();
    }

    /** The value that was current before the current one, or -1 when there is none. */
    public final int previous() {
        return this.count > 1 ? this.values[this.count - 2] : -1;
    }

    /** Goes back to the first value set, forgetting the later ones. */
    public final void reset() {
        this.count = Math.min(this.count, 1);
    }

    public final void clear() {
        this.count = 0;
    }
}
