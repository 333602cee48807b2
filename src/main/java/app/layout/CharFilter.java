/*
 * Declares seeking to an index, testing a character, and stepping to the next index.
 */
package app.layout;

public interface CharFilter {
    void seek(int index);
    boolean matches(char c);
    int nextIndex(int index);

}
