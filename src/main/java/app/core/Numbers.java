package app.core;

import java.math.BigDecimal;

/**
 * Number to text conversions for the writers (PostScript, XAML, CMaps): invariant culture, a dot
 * for the decimal point, no exponent and no trailing zeros.
 */
public final class Numbers {
    private Numbers() {
    }

    /** 1.5f gives "1.5", 2f gives "2" and 1e-5f gives "0.00001"; NaN and infinities give "0". */
    public static String toFloatString(float value) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return "0";
        }
        return plain(new BigDecimal(Float.toString(value)));
    }

    public static String toDoubleString(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "0";
        }
        return plain(new BigDecimal(Double.toString(value)));
    }

    public static String format(float value) {
        return toFloatString(value);
    }

    public static String format(int value) {
        return Integer.toString(value);
    }

    public static String formatCount(int value) {
        return Integer.toString(value);
    }

    /** A two-byte code as four upper-case hex digits, e.g. 65 gives "0041". */
    public static String formatHex(int code) {
        return String.format("%04X", code & 0xffff);
    }

    /** A 32-bit ARGB colour as eight upper-case hex digits, e.g. opaque red gives "FFFF0000". */
    public static String toHex(int argb) {
        return String.format("%08X", argb);
    }

    private static String plain(BigDecimal value) {
        if (value.signum() == 0) {
            return "0";
        }
        return value.stripTrailingZeros().toPlainString();
    }
}
