/*
 * Token handling in three steps: resolving a shape queue against text, expanding an item list, and
 * matching one character at a text index into a builder.
 */
package app.layout;

import java.util.ArrayList;

public interface TokenProcessor {
    ShapeQueue resolve(ShapeQueue queue, BookmarkLocator locator, String text);

    ArrayList<Object> expand(ArrayList<Object> items, BookmarkLocator locator) throws Exception;

    boolean matchChar(char ch, String text, int index, StringBuilder builder);
}
