package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;

/**
 * An Android Canvas drawing into the bitmap of a BitmapImage. The canvas is made on first use and
 * dropped by releaseCanvas, after which the image can be disposed.
 */
public final class SymbolCanvas {
    public static volatile boolean warmedUp;

    public BitmapImage image;
    public Canvas canvas;
    public int drawFlags;

    public SymbolCanvas(BitmapImage image) {
        this.image = image;
    }

    /**
     * Loads the default typeface once, so the first text drawn does not pay for it.
     */
    public static void warmUp() {
        if (!warmedUp) {
            Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
            warmedUp = true;
        }
    }

    public final Canvas getCanvas() {
        if (canvas == null) {
            canvas = new Canvas(image.getBitmap());
        }
        return canvas;
    }

    /**
     * Fills the rectangle from the origin to (width, height) with the color.
     */
    public final void fillRect(Color2 color, int width, int height) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color.getArgb());
        getCanvas().drawRect(0.0f, 0.0f, width, height, paint);
    }

    /**
     * Draws every shape edge anti-aliased from now on.
     */
    public final void enableAntiAlias() {
        addDrawFlags(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Draws scaled bitmaps filtered and colors dithered from now on.
     */
    public final void enableSmoothing() {
        addDrawFlags(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }

    /**
     * The default rendering quality: anti-aliased edges and filtered bitmaps.
     */
    public final void applyDefaultFilter() {
        addDrawFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * Adds the paint flags to those the canvas forces on every paint it draws with.
     */
    public final void addDrawFlags(int flags) {
        drawFlags |= flags;
        getCanvas().setDrawFilter(new PaintFlagsDrawFilter(0, drawFlags));
    }

    /**
     * Zooms everything drawn from now on by the factor, about the origin.
     */
    public final void scaleCanvas(float scale) {
        getCanvas().scale(scale, scale);
    }

    public final void releaseCanvas() {
        canvas = null;
    }
}
