package app.core;

/** Character tests and case mapping. */
public final class CharUtils {
    private CharUtils() {
    }

    /** True for any Unicode white space or space separator (including no-break spaces). */
    public static boolean isWhitespace(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c) || c == '\u0085';
    }

    public static boolean isSpace(char c) {
        return isWhitespace(c);
    }

    public static boolean isDigit(char c) {
        return Character.isDigit(c);
    }

    public static char toUpperCase(char c) {
        return Character.toUpperCase(c);
    }

    public static char toLowerCase(char c) {
        return Character.toLowerCase(c);
    }

    /** The Unicode general category of the character, as {@link Character#getType(char)} gives it. */
    public static int classify(char c) {
        return Character.getType(c);
    }
}
