/*
 * Holds a Point3D glyph with its width and a visibility flag, all set by the constructor and read
 * back through getters.
 */
package app.core;

public final class PlacedGlyph {
    public boolean visible;
    public float width;
    public Point3D glyph;

    public PlacedGlyph(Point3D glyph, float width, boolean visible) {
        this.glyph = glyph;
        this.width = width;
        this.visible = visible;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public float getWidth() {
        return this.width;
    }

    public Point3D getGlyph() {
        return this.glyph;
    }
}
