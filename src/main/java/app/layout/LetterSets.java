package app.layout;

/**
 * Letter set for list labels in lower-case letters.
 */
public final class LetterSets {

    /**
     * The lower-case Latin letters a to z, matching numbering format 4 (lower letter).
     */
    public static final char[] ALPHABET = CharacterSets.createRange('a', 'z');
}
