package app.layout;

/**
 * Codes for the values a bookmark table keeps per bookmark: a value is either a name index plus
 * one (positive, as putStart writes it) or a length marked by the sign bit.
 */
public final class ValueCodes {
    private ValueCodes() {
    }

    /**
     * Marks a length so that it cannot be read as a name index.
     */
    public static int toCharset(int length) {
        return length | Integer.MIN_VALUE;
    }

    /**
     * The length a value stands for; Integer.MIN_VALUE when the value is a name index plus one.
     */
    public static int toCharsetCode(int value) {
        if (value >= 0) {
            return Integer.MIN_VALUE;
        }
        return value & Integer.MAX_VALUE;
    }
}
