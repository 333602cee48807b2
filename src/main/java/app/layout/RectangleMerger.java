/*
 * Grows a rectangle by passing both inputs to the inherited adjustLeft.
 */
package app.layout;

import app.core.Rect2;

public final class RectangleMerger extends GrowDirection {
    @Override
    public final Rect2 grow(final Rect2 r1, final Rect2 r2) {
        return adjustLeft(r1, r2);
    }
}
