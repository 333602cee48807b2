package app.layout;

import app.core.Rect2;

/**
 * Layout node whose metrics come from its element, scaled down by 1000.
 */
public final class GlyphMetrics extends LayoutNode3
{
    /**
     * Used only by getBounds, for the width. Every other metric is read from element.
     */
    public Region4 glyph;

    /**
     * Creates a new metrics node.
     *
     * @param o the owner
     * @param x the glyph
     */
    public GlyphMetrics(Parent o, Region4 x)
    {
        super(o);
        this.glyph = x;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final float getBottom() throws Exception
    {
        // Raw values are divided by 1000, e.g. a raw bottom of 12500 gives 12.5. With no element,
        // every metric is 0.
        Parent c = this.element;
        if (c == null)
        {
            return 0f;
        }
        return c.getEndOffset()/1000f;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final float getRight() throws Exception
    {
        Parent c = this.element;
        if (c == null)
        {
            return 0f;
        }
        return c.getEndPosition()/1000f;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void render(Listener io) throws Exception
    {
        Parent c = this.element;
        if (c == null)
        {
            return;
        }

        // Requires the element to be a FrameLayout3; any other Parent makes the cast throw
        // ClassCastException.
        FrameLayout3 frame = (FrameLayout3) c;

        // onIndex and onList bracket the chain rendered from the frame's tail. The listener sees
        // this node, then the chain, then this node again.
        io.onIndex(this);
        LayoutNode3.renderChain(io, frame.getTail());
        io.onList(this);
    }

    /**
     * Returns the bounds of this node; the x position is negated.
     *
     * @return a rectangle
     */
    @Override
    public final Rect2 getBounds() throws Exception
    {
        // The left edge is -getX(). The width comes from the glyph's raw width, not from the
        // element, and the height is getBottom().
        return new Rect2(-getX(), 0f, glyph.measureOffset()/1000f, getBottom());
    }

    /**
     * True when the region is a text column (part type 2), whose outline is drawn with the column
     * outline paint rather than the region outline paint.
     */
    public final boolean isColumn()
    {
        return element.getPartType() == 2;
    }

    public final boolean isVertical()
    {
        // Unlike the other methods there is no null check: element must be set and be a
        // FrameLayout3.
        return ((FrameLayout3) element).isSectionFlagSet();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final float getX()
    {
        Parent c = this.element;
        if (c == null)
        {
            return 0f;
        }
        return c.getPreferredWidth()/1000f;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final float getY() throws Exception
    {
        Parent c = this.element;
        if (c == null)
        {
            return 0f;
        }
        return c.getPreferredHeight()/1000f;
    }
}
