/*
 * Holds a fixed table of ARGB colors parsed once at class load and exposes each slot as a named
 * int constant. The constants are read from palette by position during static initialization, so
 * they capture the values parsed at that moment.
 */
package app.core;

import android.graphics.Color;

public final class ThemeColors {

    /**
     * Parsed with Color.parseColor from #AARRGGBB strings. Every entry has alpha FF, so all colors
     * are fully opaque, and the same color appears in several slots.
     */
    public static int[] palette = {
        Color.parseColor("#FF005C5C"),
        Color.parseColor("#FF000080"),
        Color.parseColor("#FFFFFFFF"),
        Color.parseColor("#FFC0C0C0"),
        Color.parseColor("#FF808080"),
        Color.parseColor("#FFC0C0C0"),
        Color.parseColor("#FFC0C0C0"),
        Color.parseColor("#FFFFFFFF"),
        Color.parseColor("#FF000000"),
        Color.parseColor("#FF000000"),
        Color.parseColor("#FFC0C0C0"),
        Color.parseColor("#FF000000"),
        Color.parseColor("#FFC0C0C0"),
        Color.parseColor("#FF000000"),
        Color.parseColor("#FF000080"),
        Color.parseColor("#FFFFFFFF"),
        Color.parseColor("#FF808080"),
        Color.parseColor("#FFC0C0C0"),
        Color.parseColor("#FF000000"),
        Color.parseColor("#FFFFFFFF"),
        Color.parseColor("#FFE0E0E0"),
        Color.parseColor("#FF808080"),
        Color.parseColor("#FF000000"),
        Color.parseColor("#FFE0E0E0"),
        Color.parseColor("#FFE0E000"),
        Color.parseColor("#FF000000"),
    };

    /**
     * Each constant copies one slot at class initialization, so palette must stay declared above
     * these lines, because static initializers run in source order. Later writes to palette do not
     * reach the constants, and inserting or reordering entries shifts every following constant by
     * index.
     */
    public static final int colorTeal  = palette[0];
    public static final int colorNavy  = palette[1];
    public static final int colorWhite = palette[2];
    public static final int colorSilver = palette[3];
    public static final int colorGray  = palette[4];
    public static final int colorSilver2 = palette[5];
    public static final int colorSilver3 = palette[6];
    public static final int colorWhite2 = palette[7];
    public static final int colorBlack = palette[8];
    public static final int colorBlack2 = palette[9];
    public static final int colorSilver4 = palette[10];
    public static final int colorBlack3 = palette[11];
    public static final int colorSilver6 = palette[12];
    public static final int colorBlack4 = palette[13];
    public static final int colorNavy3 = palette[14];
    public static final int colorWhite3 = palette[15];
    public static final int colorGray2 = palette[16];
    public static final int colorSilver5 = palette[17];
    public static final int colorBlack5 = palette[18];
    public static final int colorWhite4 = palette[19];
    public static final int colorLightGray = palette[20];
    public static final int colorGray3 = palette[21];
    public static final int colorBlack6 = palette[22];
    public static final int colorLightGray2 = palette[23];
    public static final int colorYellow = palette[24];
    public static final int colorBlack7 = palette[25];
}
