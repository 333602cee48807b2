package app.core;

import java.util.Arrays;
import java.util.EmptyStackException;

/** A stack of ints. pop, peek and top of an empty stack throw EmptyStackException. */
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

    public final void clear() {
        this.count = 0;
    }
}
