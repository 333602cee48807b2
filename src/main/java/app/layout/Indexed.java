/*
 * Something that reports an integer position through getIndex.
 */
package app.layout;

public interface Indexed {
    int getIndex();
}
