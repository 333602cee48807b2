package app.core;

/**
 * A list of rectangles, such as the free segments of a line band or the anchor boxes of a shape.
 */
public final class RectangleList extends ObjectList2<Rectangle> {
    public final Rectangle removeAt(int index) {
        return remove(index);
    }

    public final void insert(int index, Rectangle rectangle) {
        add(index, rectangle);
    }
}
