package app.layout;

public final class LayoutCursor
{
    public StateStack3 target;
    public long offset;
    public int counter;

    /**
     * The offset starts at 0. The counter starts at 1, so nextIndex returns 1, 2, 3 and so on.
     */
    public LayoutCursor()
    {
        this.offset = 0;
        this.counter = 1;
    }

    public final void setTarget(StateStack3 target)
    {
        this.target = target;
    }

    public final void setOffset(long offset)
    {
        this.offset = offset;
    }

    public final int nextIndex()
    {
        return this.counter++;
    }

    public final long getOffset()
    {
        return this.offset;
    }

    public final StateStack3 getTarget()
    {
        return this.target;
    }
}
