package app.layout;

/**
 * A table of characters indexed by code. Unset codes hold '\0'; the table grows as higher codes
 * are set.
 */
public final class CharTable {
    public char[] characters = new char[256];

    public final void set(int code, char character) {
        if (code < 0) {
            throw new IndexOutOfBoundsException("Negative character code: " + code);
        }
        if (code >= characters.length) {
            // Grows to the next power of two that holds the code: code 300 gives 512 entries.
            int size = characters.length;
            while (size <= code) {
                size <<= 1;
            }
            characters = java.util.Arrays.copyOf(characters, size);
        }
        characters[code] = character;
    }
}
