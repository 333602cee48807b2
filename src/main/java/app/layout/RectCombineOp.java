/*
 * Combines two rectangles by delegating to GrowDirection.adjustTop.
 */
package app.layout;

import app.core.Rect2;

public final class RectCombineOp extends GrowDirection {
    @Override
    public final Rect2 grow(Rect2 first, Rect2 second) {
        return GrowDirection.adjustTop(first, second);
    }
}
