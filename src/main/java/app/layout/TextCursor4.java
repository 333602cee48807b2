package app.layout;

/**
 * Filters the characters kept while a reference's text is formatted: matches tells whether a
 * character counts, nextIndex where the kept text ends given its current length, and seek moves
 * that end.
 */
public interface TextCursor4 {
    boolean matches(char ch);

    int nextIndex(int index);

    void seek(int index);
}
