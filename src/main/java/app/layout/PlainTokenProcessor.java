package app.layout;

import java.util.ArrayList;

/**
 * Token processor for plain numeric expressions: names stay unresolved, references are not
 * expanded and no character is treated specially, so the parsed tokens reach the formula as they
 * are.
 */
public final class PlainTokenProcessor implements TokenProcessor {
    @Override
    public final ShapeQueue resolve(ShapeQueue queue, BookmarkLocator locator, String text) {
        return queue;
    }

    @Override
    public final ArrayList<Object> expand(ArrayList<Object> items, BookmarkLocator locator) {
        return items;
    }

    @Override
    public final boolean matchChar(char ch, String text, int index, StringBuilder builder) {
        return false;
    }
}
