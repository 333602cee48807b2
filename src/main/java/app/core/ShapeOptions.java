package app.core;

public final class ShapeOptions {
    /**
     * Generates hash code ignoring string case in value computation.
     */
    public static int hashIgnoreCase(String key) {
        int h = 0;

        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);

            // ASCII letters are upper-cased by clearing the case bit
            if (c <= 0x7F) {
                c = (c >= 'a' && c <= 'z') ? (char) (c ^ 0x20) : c;
            } else {
                c = Character.toUpperCase(c);
            }
            h = 31 * h + c;
        }
        return h;
    }
}
