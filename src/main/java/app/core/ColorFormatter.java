package app.core;

/** Colours and font styles as SVG and CSS attribute values. */
public final class ColorFormatter {
    private ColorFormatter() {
    }

    private static String hex(Color2 color) {
        return String.format(java.util.Locale.ROOT, "#%02X%02X%02X", color.red(), color.green(), color.blue());
    }

    /** "#RRGGBB" for an SVG paint; a fully transparent colour gives "none". */
    public static String format(Color2 color) {
        return color.alpha() == 0 ? "none" : hex(color);
    }

    public static String formatColor(Color2 color) {
        return format(color);
    }

    /**
     * "#RRGGBB" for an opaque colour, "rgba(r, g, b, a)" with a from 0 to 1 for a translucent
     * one: black gives "#000000", half-transparent red "rgba(255, 0, 0, 0.502)".
     */
    public static String toCss(Color2 color) {
        if (color.alpha() == 255) {
            return hex(color);
        }
        return "rgba(" + color.red() + ", " + color.green() + ", " + color.blue() + ", "
                + CharUtil.formatDecimal(color.alpha() / 255.0, 3) + ")";
    }

    /** Bit 0 of the font flags marks bold. */
    public static String toFontWeight(int fontFlags) {
        return (fontFlags & 1) != 0 ? "bold" : "normal";
    }

    /** Bit 1 of the font flags marks italic. */
    public static String toFontStyle(int fontFlags) {
        return (fontFlags & 2) != 0 ? "italic" : "normal";
    }

    public static String formatFontWeight(int fontFlags) {
        return toFontWeight(fontFlags);
    }

    public static String formatFontStyle(int fontFlags) {
        return toFontStyle(fontFlags);
    }
}
