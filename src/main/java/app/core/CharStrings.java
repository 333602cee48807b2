package app.core;

import java.util.Arrays;

/** Building strings of chars. */
public final class CharStrings {
    private CharStrings() {
    }

    /** A string of {@code count} copies of the char; empty for a count of 0 or less. */
    public static String repeatChar(char c, int count) {
        if (count <= 0) {
            return "";
        }
        char[] chars = new char[count];
        Arrays.fill(chars, c);
        return new String(chars);
    }
}
