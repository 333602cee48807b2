package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * An Android Canvas drawing into the bitmap of a BitmapImage. The canvas is made on first use and
 * dropped by releaseCanvas, after which the image can be disposed.
 */
public final class SymbolCanvas {
    public static volatile boolean warmedUp;

    public BitmapImage image;
    public Canvas canvas;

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

    public final void releaseCanvas() {
        canvas = null;
    }
}
