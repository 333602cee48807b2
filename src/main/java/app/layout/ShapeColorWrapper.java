/*
 * Exposes colour, opacity, raw data and visibility of a DrawingShape by forwarding each call to a
 * PictureProperties store chosen by getDelegate. Every access selects the store again, so for
 * shapes other than kind 1 the changes land in the container's store.
 */
package app.layout;

import app.core.Color2;

public class ShapeColorWrapper
{
    public PictureProperties delegate;
    public DrawingShape context;

    public ShapeColorWrapper(DrawingShape shape)
    {
        // context must be assigned before getDelegate runs, because getDelegate reads it to choose
        // the store.
        context = shape;
        getDelegate().setStyle(context);
    }

    public void setColorValue(int color)
    {
        setBaseColor(Color2.of(color));
        // An alpha below 255 is also saved as a fraction in the margin-left slot that getHue
        // reads; e.g. alpha 128 gives about 0.502. A fully opaque colour leaves that slot
        // untouched.
        if (getBaseColor().alpha() < 255)
            getDelegate().setMarginLeft(
                getBaseColor().alpha()
                    / 255.0);
    }

    public int getColorIndex()
    {
        return getBaseColor().toInt();
    }

    public byte[] getRawData() throws Exception
    {
        return getDelegate().getBytes();
    }

    public boolean isEnabled()
    {
        return getDelegate().isVisible();
    }

    public double getRatio()
    {
        return getDelegate()
            .getWidth();
    }

    //region Properties

    // Kind 1 keeps its own store; other shapes use their container's.
    public final PictureProperties getDelegate()
    {
        // The kind-1 store is created on first use and then reused. Other shapes need a container
        // that is a ContentSource2, or the cast throws ClassCastException.
        boolean bDiff = context.getKind()
            == 1;
        if (bDiff)
        {
            if (delegate == null)
                delegate =
                    new DocumentPropertyStore();

            return delegate;
        }

        return ((ContentSource2)(context.getContainer()))
            .getSpacing();
    }

    public final int getMode()
    {
        return getDelegate().getPointCount();
    }

    public final int getKind()
    {
        return getDelegate().getFlags();
    }

    public final Color2 getBaseColor()
    {
        return getDelegate().getLineColor();
    }

    public final void setBaseColor(Color2 value)
    {
        getDelegate().setLineColor(value);
    }

    public final double getOpacity()
    {
        // Opacity and luminance are read from the store's crop-bottom and crop-top slots.
        return getDelegate().getCropBottom();
    }

    public final double getLuminance()
    {
        return getDelegate().getCropTop();
    }

    public final boolean isVisible()
    {
        return getDelegate().isLocked();
    }

    public final void setRawData(byte[] value)
    {
        getDelegate().setBytes(value);
    }

    public void setEnabled(boolean bEnable)
    {
        getDelegate().setVisibleFlag(bEnable);
    }

    public final double getHue()
    {
        return getDelegate()
            .getMarginLeft();
    }

    public final void setMode(int mode)
    {
        getDelegate().setMode(mode);
    }

    public final double getThickness()
    {
        return getDelegate()
            .getHeight();
    }

    public final ColorOpacity[] getStops()
    {
        return getDelegate().getPoints();
    }

    public final Color2 getColor()
    {
        return getDelegate().getFillColor();
    }

    //endregion
}
