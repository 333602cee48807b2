package app.layout;

import app.core.Rectangle;

/**
 * Clip box of the heading rows a table part replays above its first row (PageRenderer.onValue).
 */
public final class ClipBounds {

    /**
     * The replay group is raised by height, so the box starts at its origin and is as tall as
     * that lift and as wide as the first heading row, in thousandths: a row 90000 wide replayed
     * with height 1500 gives (0, 0, 90000, 1500).
     */
    public static Rectangle forNode(LayoutBox5 row, int height) throws Exception {
        return new Rectangle(0, 0, row.measureOffset(), height);
    }
}
