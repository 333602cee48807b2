/*
 * Thin helpers over android.graphics.Color for building and splitting packed ARGB ints.
 */
package app.core;

import android.graphics.Color;

public final class ColorUtils {

    public static final int TRANSPARENT = Color.argb(0x00, 0x00, 0x00, 0x00);

    public static int copyColor(final int color) {
        return Color.argb(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int alphaOf(int color) {
        return Color.alpha(color);
    }

    public static int blueOf(int color) {
        return Color.blue(color);
    }

    public static int greenOf(int color) {
        return Color.green(color);
    }

    public static int redOf(int color) {
        return Color.red(color);
    }

    /**
     * Compares the whole int with 0, so 0x00FF0000, with alpha 0 but red set, is not counted as
     * transparent.
     */
    public static boolean isTransparent(int color) {
        return color == 0;
    }
}
