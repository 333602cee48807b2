package app.core;

/** Conversions of Unicode code points. */
public final class CodePoints {
    private CodePoints() {
    }

    /** The one or two UTF-16 chars of the code point. */
    public static char[] toChars(int codePoint) {
        return Character.toChars(codePoint);
    }
}
