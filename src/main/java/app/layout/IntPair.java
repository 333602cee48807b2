package app.layout;

/**
 * Represents a pair of integers.
 */
public final class IntPair {
    /**
     * The start value.
     */
    public int start;

    /**
     * The end value.
     */
    public int end;

    /**
     * Constructor.
     *
     * @param begin
     * 		The start value.
     *
     * @param after
     * 		The end value.
     */
    public IntPair(int begin, int after)
    {
        // The order is not checked, so start may be greater than end.
        this.start = begin;
        this.end = after;
    }

    /**
     * The start value.
     */
    public int getStart()
    {
        return start;
    }

    /**
     * The end value.
     */
    public int getEnd()
    {
        return end;
    }
}
