/*
 * Converts between system color names, Color2 values and Android ARGB ints.
 */
package app.core;

import android.graphics.Color;

public final class ColorConverter2 {
    public static final StringIndexMap BLACK_KEY = new StringIndexMap("WINDOW", "WINDOWTEXT");

    public static Color2 parseColorName(String name) {
        int color = Color.TRANSPARENT;
        int index = BLACK_KEY.indexOf(CaseUtils.toUpperCaseChars(name));
        // WINDOW maps to the white theme color and WINDOWTEXT to the black one; any other name
        // stays transparent.
        if (index == 0) {
            color = ThemeColors.colorWhite2;
        } else if (index == 1) {
            color = ThemeColors.colorBlack2;
        }
        return new Color2(color);
    }

    public static int toArgb(Color2 color) {
        if (color.isTransparent()) {
            return Color.TRANSPARENT;
        } else {
            // One translucent near-black value is swapped for the white theme color instead of
            // being converted channel by channel.
            return Color2.sameColor(color, Color2.TRANSLUCENT_NEAR_BLACK)
                    ? ThemeColors.colorWhite2
                    : Color.argb(
                    color.alpha(),
                    color.red(),
                    color.green(),
                    color.blue()
            );
        }
    }

    public static Color2 fromArgb(int color) {
        return new Color2(color);
    }
}
