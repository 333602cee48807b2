package app.core;

import android.graphics.Bitmap;

import java.io.Closeable;

/**
 * close and clear both recycle the bitmap and drop dimensions. Calling either again does nothing
 * more.
 */
public class BitmapHolder implements Closeable {
    public Bitmap bitmap;
    public int orientation;
    public boolean usesDefaultDpi;
    public LayoutRect dimensions;

    public BitmapHolder()
    {
    }

    public final void setOrientation(int i)
    {
        orientation = i;
    }

    public final void assign(Bitmap src, int orient, LayoutRect rect)
    {
        bitmap = src;
        orientation = orient;
        dimensions = rect;
    }

    public final void setDimensions(LayoutRect rect)
    {
        dimensions = rect;
    }

    public final void configureDpi(LayoutRect rect, int fmtId) throws Exception {
        // When isSimpleType is true, rect is not consulted and may be null.
        usesDefaultDpi = app.core.ImageFormats.isSimpleType(fmtId) || rect.isDefaultSize();
    }

    /**
     * Throws NullPointerException once the bitmap has been recycled.
     */
    public final int getHeight3()
    {
        return bitmap.getHeight();
    }

    public final float getXDpi()
    {
        // Returns 96 in default mode, otherwise the width in points from dimensions, which must
        // then be set.
        if (usesDefaultDpi)
            return 96F;
        else
            return (float) dimensions.getWidthPoints();
    }

    public final int getOrientation()
    {
        return orientation;
    }

    public final float getYDpi()
    {
        if (usesDefaultDpi)
            return 96F;
        else
            return (float) dimensions.getHeightPoints();
    }

    public final int getWidth3()
    {
        return bitmap.getWidth();
    }

    public final void normalizeDpi()
    {
        if (usesDefaultDpi)
        {
            // Fixes the default 96 DPI into dimensions from the pixel size, so later DPI reads
            // come from dimensions.
            dimensions = LayoutRect.ofSizePoints(bitmap.getWidth(), bitmap.getHeight(), 96D, 96D);
            usesDefaultDpi = false;
        }
    }

    public final Bitmap getBitmap()
    {
        return bitmap;
    }

    public final void recycleBitmap()
    {
        if (bitmap != null)
        {
            bitmap.recycle();
            bitmap = null;
        }
        dimensions = null;
    }

    public final LayoutRect getDimensions()
    {
        return dimensions;
    }

    public final void setBitmap(Bitmap bm)
    {
        bitmap = bm;
    }

    public final void clear()
    {
        recycleBitmap();
    }

    @Override
    public void close()
    {
        recycleBitmap();
    }
}
