/*
 * Mutable point with public double coordinates, set through the setters in the constructor.
 */
package app.layout;

import app.core.MathUtil;

/**
 * 二维点。
 */
public final class PlanarPoint {
    public PlanarPoint(double x, double y) {
        this.setX(x);
        this.setY(y);
    }

    public final double getX() {
        return this.x;
    }

    public final double getY() {
        return this.y;
    }

    public final boolean isFinite() {
        return MathUtil.isFinite(this.getX()) && MathUtil.isFinite(this.getY());
    }

    public final void setX(double x) {
        this.x = x;
    }

    public final void setY(double y) {
        this.y = y;
    }

    /**
     * True when either coordinate is larger, not only when both are. For example, (3, 1) exceeds
     * (2, 5) because 3 > 2.
     */
    public final boolean exceeds(PlanarPoint other) {
        return this.getX() > other.getX() || this.getY() > other.getY();
    }

    public PlanarPoint() {
    }

    public double x;
    public double y;
}
