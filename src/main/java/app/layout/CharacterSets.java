package app.layout;

/**
 * Letter sets for list labels made of one letter and a separator.
 */
public final class CharacterSets {

    /**
     * The upper-case Latin letters A to Z, matching numbering format 3 (upper letter).
     */
    public static final char[] DEFAULT_SET = createRange('A', 'Z');

    public static char[] createRange(char first, char last) {
        char[] letters = new char[last - first + 1];
        for (int i = 0; i < letters.length; i++) {
            letters[i] = (char) (first + i);
        }
        return letters;
    }
}
