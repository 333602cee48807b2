package app.layout;

import app.core.FloatBits;
import app.core.Rect2;
import java.util.Objects;

/**
 * Wraps a drawing element with its packed size, bounds and scale.
 */
public final class Geometry implements SourceProvider, Cloneable
{

    // Bounds reported as the source of this object
    public Rect2 bounds;

    /**
     * Packed pair of floats used as width and height.
     */
    public long offset;

    // Drawing element this object wraps
    public DrawingElement shape;
    public CurvePath parent;

    public float scale;

    // Flags for this object
    public boolean grouped, rotated, hidden, locked;

    public boolean mirrored;

    public Geometry(DrawingElement elem)
    {
        bounds = Rect2.EMPTY;
        offset = 0;
        mirrored = false;
        // A null element throws NullPointerException with the message "shape".
        Objects.requireNonNull(elem, "shape");
        shape = elem;
        // Only kind 1 takes its scale from the element width; other kinds start at 0.
        if (elem
                .getKind() == 1)
            scale = (float) elem.getWidth();
    }

    /**
     * @see app.layout.SourceProvider#getSource()
     */
    @Override
    public final Rect2 getSource()
    {
        return this.bounds;
    }

    public final boolean isInline()
    {
        return shape
                .getKind() == 0;
    }

    /**
     * Gets the raw data for this object
     */
    public final byte[] getData()
    {
        // Stays null until the public field is assigned.
        return data;
    }

    public final boolean isHidden()
    {
        return hidden;
    }

    public final boolean isLocked()
    {
        return locked;
    }

    public final boolean isGrouped()
    {
        return grouped;
    }

    public final boolean isRotated()
    {
        return rotated;
    }

    /**
     * Returns the packed size of the transformed bounds
     */
    public final long computeEncodedBounds()
    {
        // The low 32 bits of offset hold the width float and the high 32 bits the height. The
        // transformed size is packed back the same way.
        Rect2 e = shape
                .transformBounds(new Rect2(0, 0,
                        Float.intBitsToFloat((int)offset),
                        FloatBits.unpackHighFloat(offset)));
        return FloatBits.packFloats(
                e.getWidth(), e.getHeight());
    }

    public final long getOffset()
    {
        return offset;
    }

    /**
     * Returns the scaling of the object
     */
    public final float getScale()
    {
        return scale;
    }

    /**
     * Returns the drawing element
     */
    public final DrawingElement getShape()
    {
        return shape;
    }

    /**
     * Returns true if the text direction of the shape attributes is 4 or 5
     */
    public final boolean isTextVertical()
    {
        // Both branches apply the same direction test, so the result is true for direction 4 or 5
        // whether or not the shape is inline.
        if (isInline() && (shape.getAttributes()
                .getTextDirection() == 4
                        || shape.getAttributes()
                                .getTextDirection() == 5))
            return true;
        return !isInline() && (shape.getAttributes()
                .getTextDirection() == 4
                        || shape.getAttributes()
                                .getTextDirection() == 5);
    }

    public final void setBounds(Rect2 panel)
    {
        bounds = panel;
    }

    public final CurvePath getParent()
    {
        return parent;
    }

    public final void setParent(CurvePath parent)
    {
        this.parent = parent;
    }

    public Geometry(DrawingElement element, long offset)
    {
        this(element);
        this.offset = offset;
    }

    public final void setOffset(long offset)
    {
        this.offset = offset;
    }

    // Data for this object
    public byte[] data;

    public Geometry(DrawingElement drawingElement, float scale)
    {
        // The int literal 0 resolves to the long overload, which sets offset 0; it does not call
        // this float constructor again.
        this(drawingElement, 0);
        // A scale of zero or below keeps the value set by the first constructor.
        if (scale > 0.0f)
            this.scale = scale;
    }

}
