package app.core;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Hash codes for primitive fields, as hashCode implementations combine them, and formatting of
 * numbers with a format string.
 *
 * A format is either a standard one (a letter F, N, P, E or D with an optional digit count, e.g.
 * "F2" or "P0"; "G" or an empty format gives the shortest plain form) or a custom pattern such as
 * "0.00", "#,##0" or "0%", read with invariant symbols.
 */
public final class DoubleHash {
    private DoubleHash() {
    }

    public static int hash(double value) {
        return DoubleUtil.hashDouble(value);
    }

    public static int hash(long value) {
        return (int) (value ^ (value >>> 32));
    }

    /** true hashes to 1 and false to 0, so a cleared flag leaves a combined hash unchanged. */
    public static int hash(boolean value) {
        return value ? 1 : 0;
    }

    public static int hashDouble(double value) {
        return hash(value);
    }

    public static int hashValue(double value) {
        return hash(value);
    }

    public static int hashOf(double value) {
        return hash(value);
    }

    public static int hashOf(boolean value) {
        return hash(value);
    }

    public static int hashBoolean(boolean value) {
        return hash(value);
    }

    public static int hashFlag(boolean value) {
        return hash(value);
    }

    public static int hashInt(int value) {
        return value;
    }

    public static int toInt(boolean value) {
        return hash(value);
    }

    /** True when other is a Number holding the same double value. */
    public static boolean equalsValue(double value, Object other) {
        return other instanceof Number && Double.compare(value, ((Number) other).doubleValue()) == 0;
    }

    public static String format(Object value, String format) {
        return format(((Number) value).doubleValue(), format);
    }

    public static String formatNumber(float value, String format) {
        return format((double) value, format);
    }

    /** Formats a fraction as a percentage; a format without '%' gets one, so 0.25 gives "25%". */
    public static String formatPercent(double value, String format) {
        if (format == null || format.isEmpty()) {
            format = "0%";
        } else if (format.indexOf('%') < 0 && !isStandard(format)) {
            format = format + "%";
        }
        return format(value, format);
    }

    public static String format(double value, String format) {
        if (Double.isNaN(value)) {
            return "NaN";
        }
        if (Double.isInfinite(value)) {
            return value > 0 ? "Infinity" : "-Infinity";
        }
        if (format == null || format.isEmpty() || format.equalsIgnoreCase("G")) {
            return general(value);
        }
        if (isStandard(format)) {
            return formatStandard(value, Character.toUpperCase(format.charAt(0)),
                    format.length() > 1 ? Integer.parseInt(format.substring(1)) : -1);
        }
        return new DecimalFormat(format, DecimalFormatSymbols.getInstance(Locale.ROOT)).format(value);
    }

    private static boolean isStandard(String format) {
        if (format.isEmpty() || "FfNnPpEeDdGg".indexOf(format.charAt(0)) < 0) {
            return false;
        }
        for (int i = 1; i < format.length(); i++) {
            if (!Character.isDigit(format.charAt(i))) {
                return false;
            }
        }
        return format.length() <= 3;
    }

    private static String formatStandard(double value, char kind, int digits) {
        switch (kind) {
            case 'F':
                return fixed(value, digits < 0 ? 2 : digits, false);
            case 'N':
                return fixed(value, digits < 0 ? 2 : digits, true);
            case 'P':
                return fixed(value * 100.0, digits < 0 ? 2 : digits, true) + " %";
            case 'E': {
                StringBuilder pattern = new StringBuilder(digits == 0 ? "0" : "0.");
                for (int i = 0; i < (digits < 0 ? 6 : digits); i++) {
                    pattern.append('0');
                }
                String text = new DecimalFormat(pattern + "E000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(value);
                int e = text.indexOf('E');
                return text.charAt(e + 1) == '-' ? text : text.substring(0, e + 1) + "+" + text.substring(e + 1);
            }
            case 'D': {
                String text = Long.toString(Math.abs((long) value));
                while (text.length() < digits) {
                    text = "0" + text;
                }
                return value < 0 ? "-" + text : text;
            }
            default:
                return general(value);
        }
    }

    private static String fixed(double value, int digits, boolean grouping) {
        StringBuilder pattern = new StringBuilder(grouping ? "#,##0" : "0");
        if (digits > 0) {
            pattern.append('.');
            for (int i = 0; i < digits; i++) {
                pattern.append('0');
            }
        }
        return new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.ROOT)).format(value);
    }

    /** The shortest plain form: 2.0 gives "2" and 0.1 gives "0.1". */
    private static String general(double value) {
        if (value == Math.rint(value) && Math.abs(value) < 1.0E15) {
            return Long.toString((long) value);
        }
        return new BigDecimal(Double.toString(value)).stripTrailingZeros().toPlainString();
    }
}
