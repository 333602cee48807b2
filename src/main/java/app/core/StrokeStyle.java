/*
 * Mutable pen description: width, scale, cap, join, miter limit, brush, dash settings and a
 * dirty-flag word. setDashStyle maps style numbers 0 to 4 onto shared preset dash arrays, while
 * setActiveDashes installs any array and switches the style to 5. Copies come from Object.clone,
 * so copy shares every array and the attributes object, and deepCopy also copies the brush.
 */
package app.core;

import java.util.Objects;

public final class StrokeStyle implements Cloneable {
	/**
	 * Each preset is one static array shared by every instance that selects it, so writing into an
	 * array returned by getActiveDashes changes that pattern for all of them.
	 */
	public static final float[] dash31, dash3111, dash311111, dot11, noDash = new float[0];

	public int cap;

	public float[] customDashes;

	public int join = 0;

	/**
	 * Both dash fields start as the empty noDash array, and their setters reject null.
	 */
	public float[] activeDashes = customDashes = noDash;

	public int dashStyle = 0;

    public int dashIndex = 0;

    public int phase = 0;

	public float width;

	public float miterLimit = 10.0F;

    public int renderHint = 0;

    public float scale = 1.0F;

    public GraphicsObject brush;

    public Spacing attributes = new Spacing();

    public int dirtyFlags = 0;

	public final void setPhase(final int value)
	{
	    phase = value;
	}
	public final void setRenderHint(final int value)
    {
        renderHint = value;
    }

	public final GraphicsObject getBrush()
	{
	    return brush;
	}

	public final int getCap()
    {
	    return cap;
    }

	public final int getDashStyle()
	{
	    return dashStyle;
	}


	static
	{
		dash31 = new float[] { 3.0F, 1.0F };
		dash3111 = new float[] { 3.0F, 1.0F, 1.0F, 1.0F };
		dash311111 = new float[] { 3.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F };
		dot11 = new float[] { 1.0F, 1.0F };
	}

    public final Object duplicate()
    {
        try {
            // StrokeStyle implements Cloneable, so this exception is not expected; it is rethrown
            // unchecked rather than declared.
            return clone();
        }
        catch (final CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public final StrokeStyle copy() {
        return (StrokeStyle) duplicate();
    }

    public final StrokeStyle deepCopy()
    {
        // The clone is shallow: dash arrays, compoundArray and attributes stay shared with this
        // instance; only a non-null brush is replaced by brush.copy().
        final StrokeStyle result = (StrokeStyle) duplicate();
        if (brush != null)
        {
            result.brush = brush.copy();
        }
        return result;
    }

	public final int getDashIndex()
    {
	    return dashIndex;
	}

	public final void setCap(final int cap) {
	    this.cap = cap;
	}

	public final float[] getActiveDashes() {
		return activeDashes;
	}

	public final float[] getCustomDashes()
    {
        return this.customDashes;
    }

	public final void setDashStyle(final int value)
	{
	    dashStyle = value;
        // Style 5 leaves activeDashes as it is, so a pattern set through setActiveDashes survives;
        // a value outside 0 to 5 throws IllegalArgumentException.
        switch (value) {
        case 0:
            this.activeDashes = noDash;
            break;
        case 1:
            this.activeDashes = dash31;
            break;
        case 2:
            this.activeDashes = dot11;
            break;
        case 3:
            this.activeDashes = dash3111;
            break;
        case 4:
            this.activeDashes = dash311111;
            break;
        case 5:
            // custom dashes keep the current pattern
            break;
        default:
            throw new IllegalArgumentException("Unknown dash style.");
        }
	}

	public final void setDashIndex(final int value)
	{
	    dashIndex = value;
	}

    public final float getWidth()
    {
        return width;
    }

	public final void setWidth(final float value) {
	    width = value;
	}

	public final float getMiterLimit()
    {
        return miterLimit;
    }

	public final void setMiterLimit(final float value) {
	    miterLimit = value;
	}

	public final float getScale()
	{
	    return scale;
	}
	public final void setScale(final float value) {
	    scale = value;
	}

	public StrokeStyle()
	{
	}

	public StrokeStyle(final GraphicsObject brush1)
	{
		this(brush1, 1.0F);
	}

	public StrokeStyle(final GraphicsObject brush1, final float width1) {
	    // A null brush throws NullPointerException naming brush; the float argument is stored in
	    // scale, and width keeps its default of 0.
	    Objects.requireNonNull(brush1, "brush");
        brush = brush1;
        scale = width1;
    }

	public StrokeStyle(final Color2 fillColor) {
	    this(fillColor, 1.0F);
	}

	public StrokeStyle(final Color2 fillColor, final float w) {
	    // A plain color is wrapped in a ValueHolder4 to serve as the brush.
	    this(new ValueHolder4(fillColor), w);
	}

    public final void setCustomDashes(final float[] value)
    {
        Objects.requireNonNull(value, "value");
        // Only stores the array; setDashStyle and activeDashes do not read customDashes.
        customDashes = value;
    }

    public final void setActiveDashes(final float[] value)
    {
        Objects.requireNonNull(value, "value");
        // Any array given here marks the style as custom (5), even one equal to a preset.
        activeDashes = value;
        dashStyle = 5;
    }

    public final void markDirty()
    {
        // Sets all three flag bits at once, giving 7.
        dirtyFlags = StrokeStyle.allDirtyFlags;
    }

    public final void setBrush(final GraphicsObject value)
    {
        brush = value;
    }

    public final int getJoin()
    {
        return join;
    }

	public final void setJoin(final int join) {
	    this.join = join;
	}

	private static final int allDirtyFlags = 0 | 1 | 2 | 4;

	public final int getPhase()
	{
	    return phase;
	}
	public final int getRenderHint() {
	    return renderHint;
    }

    public final Spacing getAttributes() {
        return attributes;
    }

    /** Widths of the parallel lines of a compound line, as fractions of the pen width. */
    public float[] compoundArray = noDash;

    /** Pen flags of the chart renderers (1 marks a painted series outline). */
    public int flags;

    public final void setCompoundArray(final float[] value) {
        Objects.requireNonNull(value, "value");
        // The array is stored as given, not copied.
        compoundArray = value;
    }

    public final void setFlags(final int value) {
        flags = value;
    }
}
