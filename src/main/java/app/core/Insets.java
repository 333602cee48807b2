package app.core;

/**
 * Constructor order is left, top, bottom, width, right, height, unlike java.awt.Insets, so callers
 * must pass arguments in this order. Width and height have no getters; read the public fields.
 */
public final class Insets {
    public int left;
    public int top;
    public int bottom;
    public int width;
    public int right;
    public int height;

    /**
     * Creates a new <code>Insets</code> object with the specified left,
     * top, bottom, width, right, and height.
     * @param     left the inset from the left
     * @param     top the inset from the top
     * @param     bottom the inset from the bottom
     * @param     width the width
     * @param     right the inset from the right
     * @param     height the height
     */
    public Insets(int left, int top, int bottom, int width, int right, int height) {
        this.left = left;
        this.top = top;
        this.bottom = bottom;
        this.width = width;
        this.right = right;
        this.height = height;
    }

    /**
     * Get the right value.
     * @return The right value.
     */
    public final int getRight() {
        return this.right;
    }

    public final int getBottom() {
        return this.bottom;
    }

    public final int getTop(){
        return this.top;
    }

    public  final int getLeft(){
        return this.left;
    }
}
