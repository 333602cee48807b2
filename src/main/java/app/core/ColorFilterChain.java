/*
 * Holds per-filter colour state: an alpha value, a parent range, a colour matrix, gradient stops
 * and a colour remap table. getColorMatrix and getStops create empty values on first use, so their
 * callers never get null, and concatColorMatrix and appendStop build on those values.
 */
package app.core;

import java.util.Objects;

public final class ColorFilterChain {
    /**
     * Starts at -1 until setAlpha is called; nothing here checks its range.
     */
    public float alpha = -1.0f;
    public ColorRange parent;
    public ColorMatrix colorMatrix;
    public Stop[] stops;

    public final void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public final ColorRange getParent() {
        return this.parent;
    }

    public final ColorMatrix getColorMatrix() {
        if (this.colorMatrix == null) {
            this.colorMatrix = new ColorMatrix();
        }
        return this.colorMatrix;
    }

    public final Stop[] getStops() {
        if (this.stops == null) {
            this.stops = new Stop[0];
        }
        return this.stops;
    }

    public final float getAlpha() {
        return this.alpha;
    }

    public final void setParent(ColorRange parent) {
        this.parent = parent;
    }

    public final void concatColorMatrix(ColorMatrix colorMatrix) {
        Objects.requireNonNull(colorMatrix, "colorMatrix");
        // The existing matrix is the left operand and the argument the right one; a null argument
        // throws NullPointerException naming colorMatrix before anything changes.
        this.colorMatrix = ColorMatrix.multiply(this.getColorMatrix(), colorMatrix);
    }

    /** The colour remap table (a colour change effect): pixels of each old colour are drawn in its new one. */
    public ColorPair[] colorPairs;

    public final void setColorPairs(ColorPair[] colorPairs) {
        this.colorPairs = colorPairs;
    }

    /**
     * With no stops yet, the given array is adopted as is; otherwise the result grows by exactly
     * one, taking only stops[0].
     */
    public final void appendStop(Stop[] stops) {
        if (this.getStops().length == 0) {
            this.stops = stops;
        } else {
            Stop[] newStops = new Stop[this.getStops().length + 1];
            System.arraycopy(this.getStops(), 0, newStops, 0, this.getStops().length);
            System.arraycopy(stops, 0, newStops, this.getStops().length, 1);
            this.stops = newStops;
        }
    }
}
