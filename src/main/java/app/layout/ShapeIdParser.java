package app.layout;

/**
 * Reads the number at the end of a VML shape or shape-type reference, such as "_x0000_s1026" or
 * "#_x0000_t202".
 */
public final class ShapeIdParser {
    private ShapeIdParser() {
    }

    /**
     * The decimal digits ending the value, as a number: "#_x0000_t202" gives 202. A value that
     * does not end in a digit gives Integer.MIN_VALUE, as does one whose digits do not fit an int.
     */
    public static int parseTrailingNumber(String value) {
        int start = value.length();
        while (start > 0 && Character.isDigit(value.charAt(start - 1))) {
            start--;
        }
        if (start == value.length()) {
            return Integer.MIN_VALUE;
        }
        try {
            return Integer.parseInt(value.substring(start));
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }
}
