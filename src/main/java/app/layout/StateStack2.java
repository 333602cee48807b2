package app.layout;

import java.util.ArrayList;

/**
 * The values of one CSS counter through the nesting of the elements being converted: one entry
 * per open element level, the innermost last. Entering an element copies the innermost value,
 * leaving it drops that copy, so a reset or increment made inside an element is undone when the
 * element ends.
 */
public final class StateStack2 {
    public ArrayList<Integer> values = new ArrayList<Integer>();
    /** The nesting depth at which the counter was first used. */
    public int baseDepth;

    public StateStack2(int depth) {
        this.baseDepth = depth;
        this.values.add(0);
    }

    /**
     * The innermost value; 0 once every level that held the counter has been left.
     */
    public final int currentValue() {
        return this.values.isEmpty() ? 0 : this.values.get(this.values.size() - 1);
    }

    /**
     * Every value from the outermost level to the innermost, as the counters() function lists
     * them.
     */
    public final int[] getAllIds() {
        int[] result = new int[this.values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = this.values.get(i);
        }
        return result;
    }

    /**
     * Sets the innermost value (counter-reset).
     */
    public final void setCurrent(int value) {
        if (this.values.isEmpty()) {
            this.values.add(value);
        } else {
            this.values.set(this.values.size() - 1, value);
        }
    }

    /**
     * Adds to the innermost value (counter-increment).
     */
    public final void pushState(int amount) {
        setCurrent(currentValue() + amount);
    }

    /**
     * Entering an element: the new level starts with the value of the enclosing one.
     */
    public final void duplicateTop() {
        this.values.add(currentValue());
    }

    /**
     * Leaving an element: its level is dropped.
     */
    public final void popState() {
        if (!this.values.isEmpty()) {
            this.values.remove(this.values.size() - 1);
        }
    }
}
