/*
 * Holds an Android Bitmap with an image format code and a LayoutRect that supplies its resolution,
 * and declares the pixel operations that subclasses provide. While usesDefaultDpi is set, both
 * resolution getters report 96 whatever dimensions holds. normalizeDpi replaces that state with an
 * explicit 96-dpi LayoutRect sized from the bitmap and clears the flag. recycleBitmap, clear and
 * close each release the bitmap and drop dimensions. After that, getWidth3, getHeight3 and
 * getBitmap see a null bitmap.
 */
package app.core;

import android.graphics.Bitmap;

import java.io.Closeable;

public abstract class BitmapHolder implements Closeable {
    public Bitmap bitmap;
    public int imageFormat;
    public boolean usesDefaultDpi;
    public LayoutRect dimensions;

    public BitmapHolder()
    {
    }

    public final void setImageFormat(int imageFormat)
    {
        this.imageFormat = imageFormat;
    }

    /**
     * Replaces the bitmap, format and dimensions together, but leaves usesDefaultDpi as it was.
     */
    public final void assign(Bitmap src, int imageFormat, LayoutRect rect)
    {
        bitmap = src;
        this.imageFormat = imageFormat;
        dimensions = rect;
    }

    public final void setDimensions(LayoutRect rect)
    {
        dimensions = rect;
    }

    public final void configureDpi(LayoutRect rect, int fmtId) throws Exception {
        // Because || short-circuits, rect is read only when isSimpleType returns false.
        usesDefaultDpi = app.core.ImageFormats.isSimpleType(fmtId) || rect.isDefaultSize();
    }

    public final int getHeight3()
    {
        return bitmap.getHeight();
    }

    public final float getXDpi()
    {
        if (usesDefaultDpi)
            return 96F;
        else
            return (float) dimensions.getWidthPoints();
    }

    public final int getImageFormat()
    {
        return imageFormat;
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
        // Only acts while the flag is set. The bitmap must still be present, because its pixel
        // size becomes the new rect at 96 dpi on both axes.
        if (usesDefaultDpi)
        {
            dimensions = LayoutRect.ofSizePoints(bitmap.getWidth(), bitmap.getHeight(), 96D, 96D);
            // Clearing the flag makes later getXDpi and getYDpi read the rect built above.
            usesDefaultDpi = false;
        }
    }

    public final Bitmap getBitmap()
    {
        return bitmap;
    }

    public final void recycleBitmap()
    {
        // A second call finds the bitmap null and skips recycle. dimensions is cleared either way.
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
        // Replaces the reference without recycling the previous bitmap and without touching
        // dimensions or the flag.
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

    public abstract void normalize();

    public abstract boolean isFlagged();

    public abstract void fitToFrame(Bitmap bitmap, int format, LayoutRect frame);

    public abstract void toGrayscale();

    public abstract void mapPixels(ColorRange colorRange);

    public abstract void setPixelColor(int x, int y, Color2 color);

    public abstract int getPixel2(int x, int y);

    public abstract Rectangle boundsRectangle();

    public abstract Bitmap getBitmap2();

    public abstract int getBytesPerPixel();

    public abstract void saveFormat(OutputPosition stream, int format) throws Exception;

    public abstract BitmapImage cropRect(Rectangle rectangle);

    public abstract BitmapImage cropAndScale(Rectangle rectangle, long size, float dpiX, float dpiY);

    public abstract BitmapPixels newRenderer();

    public abstract void drawMirrored(Rect2 source, BitmapImage target, Rect2 destination, boolean mirrorX, boolean mirrorY);

    public abstract void copyRegion(Rectangle source, BitmapImage target, Rectangle destination);
}
