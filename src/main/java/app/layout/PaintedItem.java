package app.layout;

import app.core.ObjectUtils;

/**
 * A tagged object that is painted.
 */
public final class PaintedItem extends TypedValue4
{
    public Paint2 paint;

    /**
     * Creates a new tagged object.
     */
    public PaintedItem()
    {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Object copy()
    {
        try
        {
            // copy keeps whatever reference clone leaves in paint. duplicate replaces that
            // reference with paint.copy().
            return this.clone();
        }
        catch (final CloneNotSupportedException e)
        {
            // Thrown only if the class hierarchy is not Cloneable; it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Makes a copy of this object that also copies the paint.
     *
     * @return a copy of this object
     * @see #copy
     */
    @Override
    public final TypedValue4 duplicate()
    {
        final PaintedItem cloned = (PaintedItem) this.copy();
        if (this.paint != null)
        {
            cloned.paint = this.paint.copy();
        }
        return cloned;
    }

    public final void setPaint(Paint2 paint)
    {
        this.paint = paint;
    }

    public final Paint2 getPaint()
    {
        return this.paint;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean equals(Object o)
    {
        if (!super.equals(o))
        {
            return false;
        }
        // The cast relies on super.equals returning false for objects that are not PaintedItem.
        return ObjectUtils.equalsSafe(((PaintedItem) o).
            paint, this.paint);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int hashCode()
    {
        // A null paint contributes 0.
        return super.hashCode() ^ (this.paint == null ? 0 : this.paint.hashCode());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getType()
    {
        return 3;
    }
}
