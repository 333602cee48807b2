package app.core;

/**
 * The case of the hexadecimal digits a text writer uses for colours and character references.
 * DEFAULT stands for "not chosen" and resolves to upper case.
 */
public final class ColorFormat {
    public static final ColorFormat UPPER_CASE = new ColorFormat("0123456789ABCDEF");
    public static final ColorFormat LOWER_CASE = new ColorFormat("0123456789abcdef");
    public static final ColorFormat DEFAULT = new ColorFormat(null);

    private final String digits;

    private ColorFormat(String digits) {
        this.digits = digits;
    }

    public final ColorFormat resolve() {
        return digits == null ? UPPER_CASE : this;
    }

    /** The digit for a value of 0 to 15. */
    public final char charFor(int index) {
        return resolve().digits.charAt(index);
    }
}
