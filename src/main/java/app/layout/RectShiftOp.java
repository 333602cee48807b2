/*
 * Places a rectangle measured in from the right and top of the bounds: x is right minus left minus
 * width, y is top plus the top offset.
 */
package app.layout;

import app.core.Rect2;

public final class RectShiftOp extends LayoutAlignment {
    @Override
    public final Rect2 adjustBounds(float left, float top, float width, float height, Rect2 bounds) {
        return new Rect2((bounds.getRight() - left) - width, bounds.getTop() + top, width, height);
    }
}
