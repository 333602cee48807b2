/*
 * Reads a hexadecimal number from a string at a cursor held in a one-element array, and moves the
 * cursor past it.
 */
package app.core;

public class HexParser {
    /**
     * Returns the index just past the run of hex digits that begins at start; a '-' is skipped
     * only when it is the string's first character.
     */
    public static int skipHexDigits(String input, int start) {
        int len = input.length();
        int index = start;
        if (input.charAt(0) == '-') {
            ++index;
        }
        while (index < len) {
            char c = input.charAt(index);
            if (Character.digit(c, 16) == -1) {
                break;
            }
            ++index;
        }
        return index;
    }

    /**
     * Example: "ff,1" with position 0 parses "ff" to 255 and sets position[0] to 2. An empty digit
     * run makes Long.parseLong throw NumberFormatException.
     */
    public static long parseHexLong(String str, int[] position) {
        if (str == null) {
            throw new IllegalArgumentException("s");
        }
        int start = position[0];
        int end = skipHexDigits(str, start);
        String substring = str.substring(start, end);
        position[0] = end;
        return Long.parseLong(substring, 16);
    }
}
