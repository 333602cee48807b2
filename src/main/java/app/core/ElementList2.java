package app.core;

import java.util.ArrayList;

/**
 * A list of rectangles, such as the bounds stacked by a renderer or the boxes of a glyph outline.
 */
public class ElementList2 extends ArrayList<Rect2> {
    public ElementList2() {
    }

    public ElementList2(Rect2[] rects) {
        super(rects.length);
        for (Rect2 rect : rects) {
            add(rect);
        }
    }

    public final Rect2 removeAt(int index) {
        return remove(index);
    }
}
