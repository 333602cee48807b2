/*
 * Mutable integer width and height with plain getters and setters and no range checks.
 */
package app.layout;

public final class Size {

    public int width;

    public final int getWidth() {
        return width;
    }

    public int height;

    public final int getHeight() {
        return height;
    }

    public final void setWidth(int value) { width = value; }

    public final void setHeight(int value) { height = value; }
}
