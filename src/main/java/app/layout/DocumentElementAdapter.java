/*
 * Adapts a DrawingElement to the NodeValue interface. Each boolean query forwards to a differently
 * named query on the element, and getName, getKind and getNode come straight from it. A 64-bit
 * cachedValue starts as the packed size bits of the element's bounds. The two numeric getters call
 * releaseValue and then decode either the low 32 bits or the high float of that value.
 * computeValue prefers the element's stored original width and height when both are positive.
 */
package app.layout;

import app.core.FloatBits;

public final class DocumentElementAdapter extends NodeValue
{
    public DrawingElement source;

    public DocumentElementAdapter(DrawingElement source)
    {
        this.source = source;
        // cachedValue is seeded here from the bounds, before any call to computeValue.
        this.cachedValue = source.getBoundsInParent().getSizeBits();
    }

    @Override
    public final boolean isNull()
    {
        return this.source.isSpecial();
    }

    @Override
    public final boolean isRoot()
    {
        return this.source.hasBorder();
    }

    @Override
    public final boolean isEmpty()
    {
        return this.source.isAspectLocked();
    }

    @Override
    public final boolean isFlagged()
    {
        return this.source.isKindZero();
    }

    @Override
    public final boolean isComposite()
        throws Exception
    {
        return NodeValue.isStringNode(this.source);
    }

    @Override
    public final boolean isVisible()
    {
        return this.source.isEmptyKind();
    }

    @Override
    public final boolean isTransparent()
    {
        return this.source.isWrapText();
    }

    @Override
    public final boolean isReference()
    {
        return false;
    }

    @Override
    public final void setOwner(LayoutNode5 owner)
    {
        // An owner that already has a next node or a parent node is ignored, and the previous
        // owner is kept.
        boolean attached = owner.getNextNode() != null || owner.getParentNode() != null;
        if (attached)
        {
            return;
        }

        this.owner = owner;
    }

    @Override
    public final double getNumber()
    {
        // releaseValue runs before each read, so cachedValue is decoded only after it.
        this.releaseValue();
        // Casting the long to int keeps only its low 32 bits, which are then read as float bits.
        return Float.intBitsToFloat((int)this.cachedValue);
    }

    /**
     * Returns the original width and height packed into one value when both are set.
     */
    @Override
    public final long computeValue()
    {
        double origWidth = (Double)this.source.getAttributes().getProperty(4160);
        double origHeight = (Double)this.source.getAttributes().getProperty(4161);
        // Both dimensions must be positive; for example, width 100 with height 0 falls back to
        // super.computeValue.
        boolean hasDims = origWidth > 0.0 && origHeight > 0.0;
        if (hasDims)
        {
            return FloatBits.packFloats((float)origWidth, (float)origHeight);
        }

        return super.computeValue();
    }

    @Override
    public final double getDoubleValue()
    {
        this.releaseValue();
        // Reads the high float of the packed pair, unlike getNumber, which reads the low 32 bits.
        return FloatBits.unpackHighFloat(this.cachedValue);
    }

    @Override
    public final String getName()
    {
        return this.source.getLabel();
    }

    @Override
    public final Node5 getNode()
    {
        return this.source;
    }

    @Override
    public final String getKind()
    {
        return this.source.getDescription();
    }
}
