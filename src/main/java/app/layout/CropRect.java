package app.layout;

import app.core.Rect2;

/**
 * A rectangle given by its four edges as fractions of a reference rectangle (0.25 is a quarter of
 * its width or height): the source crop of a picture fill, or the fill rectangle of a stretch. A
 * positive edge moves inwards, a negative one outwards.
 */
public final class CropRect implements Cloneable {
    public double left;
    public double top;
    public double right;
    public double bottom;

    public CropRect() {
    }

    public CropRect(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final double getLeft() {
        return this.left;
    }

    public final void setLeft(double value) {
        this.left = value;
    }

    public final double getTop() {
        return this.top;
    }

    public final void setTop(double value) {
        this.top = value;
    }

    public final double getRight() {
        return this.right;
    }

    public final void setRight(double value) {
        this.right = value;
    }

    public final double getBottom() {
        return this.bottom;
    }

    public final void setBottom(double value) {
        this.bottom = value;
    }

    /**
     * True when all four edges are zero, so the rectangle is the reference rectangle itself.
     */
    public final boolean isEmpty() {
        return this.left == 0.0 && this.top == 0.0 && this.right == 0.0 && this.bottom == 0.0;
    }

    /**
     * With no edge set the computed rectangle is the bounds themselves, with nothing to round.
     */
    public final boolean isPrecise() {
        return isEmpty();
    }

    /**
     * The part of bounds this rectangle selects. For example left 0.1 and right 0.2 on bounds 100
     * wide at x 0 give x 10, width 70.
     */
    public final Rect2 computeRect(Rect2 bounds) {
        float w = bounds.getWidth();
        float h = bounds.getHeight();
        return new Rect2(
            (float) (bounds.getX() + this.left * w),
            (float) (bounds.getY() + this.top * h),
            (float) (w * (1.0 - this.left - this.right)),
            (float) (h * (1.0 - this.top - this.bottom)));
    }

    /**
     * Where the whole image lies when its cropped part fills bounds. For example left 0.5 on bounds
     * 100 wide at x 0 gives x -100, width 200. A crop that leaves nothing keeps bounds.
     */
    public final Rect2 applyBounds(Rect2 bounds) {
        double visibleWidth = 1.0 - this.left - this.right;
        double visibleHeight = 1.0 - this.top - this.bottom;
        if (visibleWidth <= 0.0 || visibleHeight <= 0.0) {
            return bounds;
        }
        double width = bounds.getWidth() / visibleWidth;
        double height = bounds.getHeight() / visibleHeight;
        return new Rect2(
            (float) (bounds.getX() - this.left * width),
            (float) (bounds.getY() - this.top * height),
            (float) width,
            (float) height);
    }

    public final CropRect copy() {
        try {
            return (CropRect) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CropRect)) {
            return false;
        }
        CropRect other = (CropRect) obj;
        return this.left == other.left && this.top == other.top
            && this.right == other.right && this.bottom == other.bottom;
    }

    @Override
    public int hashCode() {
        int hash = Double.hashCode(this.left);
        hash = hash * 397 ^ Double.hashCode(this.top);
        hash = hash * 397 ^ Double.hashCode(this.right);
        return hash * 397 ^ Double.hashCode(this.bottom);
    }

    /**
     * The part of bounds these edges cut out: each edge moves in by its fraction of the width or
     * height, so edges of 0.25 all round keep the middle half.
     */
    public final Rect2 apply(Rect2 bounds) {
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        float x = bounds.getLeft() + (float) (width * this.left);
        float y = bounds.getTop() + (float) (height * this.top);
        return new Rect2(x, y, (float) (width * (1.0 - this.left - this.right)),
                (float) (height * (1.0 - this.top - this.bottom)));
    }
}
