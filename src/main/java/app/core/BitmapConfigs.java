/*
 * Maps an integer pixel-format code to an Android Bitmap.Config, but the three listed codes and
 * any other code all return ARGB_8888.
 */
package app.core;

import android.graphics.Bitmap;

public final class BitmapConfigs {
    public static Bitmap.Config toBitmapConfig(int format) {
        switch (format) {
            case 137224: {
                return Bitmap.Config.ARGB_8888;
            }
            case 925707: {
                return Bitmap.Config.ARGB_8888;
            }
            case 2498570: {
                return Bitmap.Config.ARGB_8888;
            }
        }
        return Bitmap.Config.ARGB_8888;
    }
}
