package app.layout;

/**
 * Holds the cached side of a <see cref="drawing node"/>.
 */
public final class LineLayout4
{
    public final boolean isBufferEmpty()
    {
        return buffer != null && buffer.isActive();
    }

    /**
     * Fills pending parts of the cache.
     */
    public final boolean fill(int layoutSize, boolean setViewSize, boolean forceRefill)
        throws Exception
    {
        // A negative size fills nothing and leaves the buffer untouched.
        if (layoutSize < 0)
            return false;
        if (source == null)
            return false;

        buffer.process(source, layoutSize, setViewSize, forceRefill);

        source.refresh();

        return buffer.getStart() != null;
    }

    /**
     * Creates a new cache from the specified <see cref="drawing node"/>.
     */
    public final void start(DrawingNode n, int layoutSize, boolean setViewSize, 
        boolean forceRefill) throws Exception
    {
        if (n != null)
            n.refresh();

        this.source = n;

        // Initialize the first container with the data.
        if (fill(layoutSize, setViewSize, forceRefill))
        {
            // An empty source is removed and returns without the dirty flag. Otherwise primary and
            // secondary are processed with the fixed bound 1073741823 and measured, and the last
            // fill gets the size left over. For example, size 500 with extent 120 gives 380, and
            // extent 620 gives 0.
            if (this.source.isEmpty())
            {
                this.source.removeFromContainers();
                return;
            }

            // Compute the size of the primary subtree.
            this.buffer.process(this.source.getPrimary(),
                1073741823, true, false);

            this.source.getPrimary().measureSize();

            // Compute the size of the secondary subtree (if any).
            if (this.source.getSecondary() != null)
            {
                this.buffer.process(this.source.getSecondary(),
                    1073741823, true, false);
                this.source.getSecondary().measureSize();
            }

            // Fill again with the size left over by the source.
            fill(Math.max(0, layoutSize - this.source.totalExtent()), setViewSize, true);
        }

        if (this.source == null)
            return;

        // If the source is still empty, refresh it once again.
        if (this.source.isEmpty())
        {
            this.source.refresh();
        }

        // Reached on every path except the empty-source removal.
        this.source.setDirty(true);
    }

    /**
     * Gets the drawing node of the cache.
     */
    public final DrawingNode getSource()
    {
        return source;
    }

    /**
     * Gets the full size of cache.
     */
    public final int measure() throws Exception
    {
        // Without a source the size is 0; otherwise it is the buffer extent plus the source's
        // total extent.
        if (source == null)
            return 0;

        source.refresh();

        int size = 0;
        if (buffer != null)
        {
            source.refresh();
            size = buffer.getExtent();
        }
        return size + source.totalExtent();
    }

    public DrawingNode source;
    public NodeCursor buffer = new NodeCursor();
}
