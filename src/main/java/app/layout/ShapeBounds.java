/*
 * Turns edge or corner coordinates into a shape's left, top, width and height, and swaps width and
 * height around the center when the shape's getSpanWeight angle is near a quarter or three-quarter
 * turn. setNormalizedBounds converts twips to points, setRect takes group units unchanged, and
 * fromShape reads a shape's bounds back through the same swap.
 */
package app.layout;

public final class ShapeBounds {
    public double left;
    public double top;
    public double width;
    public double height;

    public ShapeBounds(double left, double top, double width, double height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public static void setShapeBounds(DrawingElement item, double phi, double theta, double width, double height) {
        ShapeBounds bounds = new ShapeBounds(phi, theta, width, height);
        if (isQuarterTurn(item.getSpanWeight())) {
            bounds.swapCoordinates();
        }
        item.setLeft(bounds.left);
        item.setTop(bounds.top);
        item.setWidthNoRefresh(bounds.width);
        item.setHeightNoRefresh(bounds.height);
    }

    public static boolean isQuarterTurn(double angle) {
        // Java's % keeps the sign, so -90 stays -90 and then becomes 270, which lies in 225 to 315
        // and counts as a quarter turn.
        double m = angle % 360.0d;
        if (m < 0.0d) {
            m += 360.0d;
        }
        if (m >= 0.0d && m < 45.0d) {
            return false;
        }
        if (m >= 45.0d && m < 135.0d) {
            return true;
        }
        if (m >= 135.0d && m < 225.0d) {
            return false;
        }
        if (m >= 225.0d && m < 315.0d) {
            return true;
        }
        // Only NaN gets here, as from a NaN or infinite angle, and it throws.
        if (!(m >= 315.0d)) {
            throw new IllegalStateException("Unexpected angle.");
        }
        return false;
    }

    // The coordinates are in twips; the bounds are set in points
    public static void setNormalizedBounds(DrawingElement ds, double u1, double u2, double v1, double v2) {
        double u = u2;
        if (u1 > u2) {
            u = u1;
            u1 = u2;
        }
        double v = v2;
        if (v1 > v2) {
            v = v1;
            v1 = v2;
        }
        setShapeBounds(ds, u1 / 20.0d, v1 / 20.0d, (u - u1) / 20.0d, (v - v1) / 20.0d);
    }

    /**
     * Sets the bounds of a shape inside a group from its edges, given in the group's own
     * coordinate space, so no unit conversion applies. The ends come in either order.
     */
    public static void setRect(DrawingElement ds, int left, int right, int top, int bottom) {
        setShapeBounds(ds, Math.min(left, right), Math.min(top, bottom), Math.abs(right - left), Math.abs(bottom - top));
    }

    public static ShapeBounds fromShape(DrawingElement ds) {
        ShapeBounds rect = new ShapeBounds(ds.getLeft(), ds.getTop2(), ds.getWidth(), ds.getHeight());
        if (isQuarterTurn(ds.getSpanWeight())) {
            rect.swapCoordinates();
        }
        return rect;
    }

    // Swaps width and height around the same center
    public final void swapCoordinates() {
        double u0 = this.left;
        double u1 = this.width;
        double v1 = this.height;
        // Example: left 0, top 0, width 100, height 40 becomes left 30, top -30, width 40, height
        // 100, keeping the center at (50, 20).
        this.left = u0 + ((u1 - v1) / 2.0d);
        this.top += (v1 - u1) / 2.0d;
        this.width = v1;
        this.height = u1;
    }
}
