/*
 * Returns a new Rect2 whose left and top are result's shifted by the rotated x and y, sized
 * rotatedWidth by rotatedHeight. Parameters come in y, x, height, width order.
 */
package app.layout;

import app.core.Rect2;

public final class RotatedPointMapper extends AlignedLayoutBox {
    @Override
    public final Rect2 adjustBounds(float rotatedY, float rotatedX, float rotatedHeight, float rotatedWidth, Rect2 result) {
        return new Rect2(result.getLeft() + rotatedX, result.getTop() + rotatedY, rotatedWidth, rotatedHeight);
    }
}
