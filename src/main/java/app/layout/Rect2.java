/*
 * Rectangle stored by its four edges; width is right minus left and height is bottom minus top, so
 * left 2 and right 10 give width 8, and reversed edges give negative sizes.
 */
package app.layout;

import app.core.Text2;

public final class Rect2 {

    public Rect2(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float left, top, right, bottom;

    public final float getLeft() {
        return left;
    }

    public final float getTop() {
        return top;
    }

    public final float getRight() {
        return right;
    }

    public final float getBottom() {
        return bottom;
    }

    public final float getWidth() {
        return right - left;
    }

    public final float getHeight() {
        return bottom - top;
    }

    @Override
    public final String toString() {
        return Text2.format("left:{0}, top:{1}, right:{2}, bottom:{3}", left, top, right, bottom);
    }
}
