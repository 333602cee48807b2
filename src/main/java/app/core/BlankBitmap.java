package app.core;

import android.graphics.Bitmap;

/** The image an empty or missing picture decodes to. */
public final class BlankBitmap {
    private BlankBitmap() {
    }

    /** A new 1 x 1 fully transparent bitmap. */
    public static Bitmap create() {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0);
        return bitmap;
    }
}
