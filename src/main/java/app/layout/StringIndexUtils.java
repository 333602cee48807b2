/*
 * Small helpers that cut strings at a found index and check a column index.
 */
package app.layout;

public final class StringIndexUtils {
    public static String substringAfter(final String text, final int start) {
        // -1 means nothing was found, so the whole text is returned; otherwise the character at
        // start is dropped, e.g. ("a.b", 1) gives "b".
        if(start == -1) {
            return text;
        }
        return text.substring(start + 1);
    }
    public static String substringBefore(final String text, final int end) {
        return text.substring(0, end + 0);
    }
    public static int indexOfDot(final String string, final int start) {
        // The search begins one past start, so a dot at start itself is skipped.
        return string.indexOf(46, start + 1);
    }
    public static boolean isValidIndex(final QueryConnection connection, final int index) throws Exception {
        return 0 <= index && index < connection.getColumnCount();
    }
}
