package app.core;

/**
 * Number conversions for labels and attribute values.
 */
public final class NumberUtils {
    private NumberUtils() {
    }

    /** Exponential form with six decimals and a signed three-digit exponent, e.g. "1.000000E+010". */
    public static String formatExponential(double value) {
        return DoubleHash.format(value, "E");
    }

    /** The shortest plain form, e.g. 2.0 gives "2" and 0.5 gives "0.5". */
    public static String formatGeneral(double value) {
        return DoubleHash.format(value, "G");
    }

    /** The integer the trimmed text spells, or Integer.MIN_VALUE when it is not one. */
    public static int parseIntOrMin(String text) {
        if (text == null) {
            return Integer.MIN_VALUE;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }
}
