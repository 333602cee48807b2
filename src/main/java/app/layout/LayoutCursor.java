/*
 * Carries a drawing target, a long offset starting at 0, and a counter starting at 1 that
 * nextIndex hands out.
 */
package app.layout;

public final class LayoutCursor
{
    public Canvas2 target;
    public long offset;
    public int counter;

    public LayoutCursor()
    {
        this.offset = 0;
        this.counter = 1;
    }

    public final void setTarget(Canvas2 target)
    {
        this.target = target;
    }

    public final void setOffset(long offset)
    {
        this.offset = offset;
    }

    /**
     * Returns the current value, then advances it, so successive calls give 1, 2, 3.
     */
    public final int nextIndex()
    {
        return this.counter++;
    }

    public final long getOffset()
    {
        return this.offset;
    }

    public final Canvas2 getTarget()
    {
        return this.target;
    }
}
