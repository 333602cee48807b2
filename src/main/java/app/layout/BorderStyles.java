/*
 * Converts BorderSpec2 borders into CSS border and padding entries on a StyleBuilder3. The four
 * name arrays share the side indexes 0 bottom, 1 left, 2 right and 3 top. applyBorderSide maps one
 * spec's numeric style to a CSS keyword and adds the style, color and width for one side.
 * applyAllBorders writes a single spec to all sides. applySide writes one side, with optional
 * left/right swapping and padding. applyBorders and applyCellBorders combine four per-side specs.
 */
package app.layout;

public final class BorderStyles
{
    /**
     * Callers pass side numbers in this shared bottom, left, right, top order.
     */
    public static String[] borderStyleNames =
        new String[] { "border-bottom-style", "border-left-style", "border-right-style", "border-top-style" };

    public static String[] borderWidthNames =
        new String[] { "border-bottom-width", "border-left-width", "border-right-width", "border-top-width" };

    public static String[] borderColorNames =
        new String[] { "border-bottom-color", "border-left-color", "border-right-color", "border-top-color" };

    public static String[] paddingNames =
        new String[] { "padding-bottom", "padding-left", "padding-right", "padding-top" };

    /**
     * Non-positive widths become 0, and positive widths are raised to at least 0.75. For example,
     * 0.25 gives 0.75 while 2 stays 2.
     */
    public static float effectiveBorderWidth(BorderSpec2 b) 
    {
        return b.getBaseLength() > 0
            ? Math.max(b.getBaseLength(), 0.75f)
            : 0f;
    }

    public static void applyBorderSide(StyleBuilder3 styles, BorderSpec2 border, int side) 
    {
        String s = borderStyleNames[side];
        // Style codes the switch does not list, such as 1, 2 and 5, keep solid.
        String styleValue = "solid";
        int borderType = border.getStyle();

        switch (borderType) 
        {
            case 0: // None
                styleValue = "none";
                break;

            case 7:
                // Dashed
                styleValue = "dashed";
                break;

            case 10:
            case 21:
            case 3:
                // Some sort of double
                styleValue = "double";
                break;

            case 22:
            case 23:
                // Some sort of dashed
                styleValue = "dashed";
                break;

            case 6:
            case 8:
            case 9:
                // Some sort of Dotted
                styleValue = "dotted";
                break;

            case 24:
                styleValue = "groove";
                break;

            case 25:
                styleValue = "ridge";
                break;
        }
        styles.addHex(s, styleValue);
        styles.addColorValue(borderColorNames[side], border.getKind());
        // Uses the effective width, so a styled border with positive length is never narrower than
        // 0.75.
        styles.addLength(borderWidthNames[side], effectiveBorderWidth(border), 4);
    }

    public static boolean applyAllBorders(BorderSpec2 border, StyleBuilder3 styles) 
    {
        // Without a style nothing is written and false is returned.
        if (!border.hasStyle()) 
        {
            return false;
        }
        for (int i = 0; i < 4; i++) 
        {
            BorderStyles.applyBorderSide(styles, border, i);
        }
        return true;
    }

    public static boolean applySide(StyleBuilder3 styles, BorderSpec2 border, int side, boolean includePadding, boolean innerAware) 
    {
        if (border == null) 
        {
            return false;
        }
        if (!border.hasStyle()) 
        {
            return false;
        }
        // With innerAware the left and right sides are swapped
        int targetSide = innerAware
            ?  side == 1
                ? 2
                : side == 2
                    ? 1
                    : side
            : side;

        // The border goes to targetSide, but the padding below still uses the original side. For
        // example, side 1 with innerAware writes border-right-* but padding-left.
        BorderStyles.applyBorderSide(styles, border, targetSide);
        // Padding is only added when requested and when the distance is positive.
        if (includePadding && border.getDistanceValue() > 0.0) 
        {
            styles.addLength(paddingNames[side], border.getDistanceValue(), 4);
        }
        return true;
    }

    public static boolean applyBorders(StyleBuilder3 styles, BorderSpec2 top, BorderSpec2 left, BorderSpec2 bottom, BorderSpec2 right, boolean useInnerSides)
    {
        // Each side is applied on its own, and none adds padding. The result is true if at least
        // one side had a style.
        boolean topApplied = BorderStyles.applySide(styles, top, 3, false, useInnerSides);
        boolean leftApplied = BorderStyles.applySide(styles, left, 1, false, useInnerSides);
        boolean bottomApplied = BorderStyles.applySide(styles, bottom, 0, false, useInnerSides);
        boolean rightApplied = BorderStyles.applySide(styles, right, 2, false, useInnerSides);
        return topApplied || leftApplied || bottomApplied || rightApplied;
    }

    public static boolean applyCellBorders(StyleBuilder3 styles, BorderCollection borderSet) throws Exception 
    {
        // Cell borders never swap sides. Nothing is written when no border in the collection is
        // visible.
        return !borderSet.hasAnyVisible()
            ? false
            : BorderStyles.applyBorders(styles,
                borderSet.getTop(),
                borderSet.getLeft(),
                borderSet.getBottom(),
                borderSet.getRight(),
                false);
        
    }

    /**
     * Returns true for codes 1, 2, 3, 5 through 9 and 22 through 25, and false for every other
     * code, including 10 and 21.
     */
    public static boolean isBorderStyle(int style) 
    {
        switch (style) 
        {
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 22:
            case 23:
            case 24:
            case 25:
                return true;
        }
        return false;
    }
}
