package app.layout;

import app.core.FloatBits;

/**
 * Metrics for a vertical padding or spacing items
 */
public final class SpacingMetrics
{
    public float baseSize;
    public float width;
    public float height;
    public boolean table;
    public LayoutNode11 owner;
    public boolean positive;
    public float scale;
    public long extra = 0;

    /**
     * Constructor
     *
     * @param owner        Owner
     * @param initialSize  Two packed sizes: the low 32 bits and the high 32 bits as floats
     */
    public SpacingMetrics(LayoutNode11 owner, long initialSize)
    {
        // The low 32 bits give baseSize and height and the high 32 bits give width. Width and
        // height are floored at 0, but baseSize keeps its sign. Example: low -2f and high 3f give
        // baseSize -2, height 0, width 3 and positive false.
        this.owner = owner;
        this.baseSize = Float.intBitsToFloat((int) initialSize);
        this.width = FloatBits.unpackHighFloat(initialSize) >= 0 ? FloatBits.unpackHighFloat(initialSize) : 0;
        this.height = Float.intBitsToFloat((int) initialSize) >= 0 ? Float.intBitsToFloat((int) initialSize) : 0;
        this.positive = Float.intBitsToFloat((int) initialSize) >= 0 && (FloatBits.unpackHighFloat(initialSize) >= 0);
        // Source type 5 marks a table.
        this.table = owner.getSourceNode().getType() == 5;
    }

    /**
     * Gets the scaled width
     */
    public final float getScaledWidth()
    {
        // The scale is 0 until setScale is called, so every scaled getter returns 0 before then.
        return this.width * this.scale;
    }

    /**
     * Gets the scaled height
     */
    public final float getScaledHeight()
    {
        return this.height * this.scale;
    }

    /**
     * Sets the scale multiplier
     */
    public final void setScale(float value)
    {
        this.scale = value;
    }

    /**
     * Gets or sets extra information
     */
    public final void setExtra(long value)
    {
        this.extra = value;
    }

    public final long getExtra()
    {
        return this.extra;
    }

    /**
     * Gets a value indicating whether the element is visible.
     */
    public final boolean isVisible()
    {
        // A negative or NaN base size and table owners both count as not visible.
        return !this.table && this.baseSize >= 0;
    }

    /**
     * Gets an indication of whether the element is a table
     */
    public final boolean isTable()
    {
        return this.table;
    }

    public final boolean isPositive()
    {
        return this.positive;
    }

    /**
     * Gets the scaled size
     */
    public final float getBaseSize()
    {
        return this.baseSize * this.scale;
    }

    /**
     * Gets the owner node
     */
    public final LayoutNode11 getOwner()
    {
        return this.owner;
    }

}
