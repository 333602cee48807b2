package app.core;

/**
 * Helpers shared by the numeral formats.
 */
public final class NumeralUtils {
    private NumeralUtils() {
    }

    /**
     * Letter numerals have no sign, so a negative value is written as its magnitude;
     * Integer.MIN_VALUE, which has no positive int, gives Integer.MAX_VALUE.
     */
    public static int normalize(int value) {
        if (value == Integer.MIN_VALUE) {
            return Integer.MAX_VALUE;
        }
        return Math.abs(value);
    }
}
