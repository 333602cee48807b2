/*
 * Holds two line ends with a count and a ratio. copy gives new line ends through LineEnd.copy,
 * while the setters store the given objects as they are.
 */
package app.core;

public final class Spacing {
    public int count;
    public float ratio;
    public LineEnd primary;
    public LineEnd secondary;

    public Spacing() {
        // The defaults are fresh line ends, a count of 1 and a ratio of 0.75.
        this(new LineEnd(), new LineEnd(), 1, 0.75f);
    }

    public Spacing(LineEnd primary, LineEnd secondary, int count, float ratio) {
        this.primary = primary;
        this.secondary = secondary;
        this.count = count;
        this.ratio = ratio;
    }

    public final float getRatio() {
        return this.ratio;
    }

    public final void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public final int getCount() {
        return this.count;
    }

    public final LineEnd getSecondary() {
        return this.secondary;
    }

    public final LineEnd getPrimary() {
        return this.primary;
    }

    public final Spacing copy() {
        return new Spacing(this.primary.copy(), this.secondary.copy(), this.count, this.ratio);
    }

    public final void setSecondary(LineEnd secondary) {
        // Stores the reference as given, so later changes to that LineEnd show through this
        // spacing.
        this.secondary = secondary;
    }

    public final void setPrimary(LineEnd primary) {
        this.primary = primary;
    }

    public final void setCount(int count) {
        this.count = count;
    }
}
