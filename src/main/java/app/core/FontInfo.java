package app.core;

/**
 * An image object written to a metafile: the object handle it was given and its bounds, so
 * later records can draw it by handle.
 */
public class FontInfo {
    public final int id;
    public final Rectangle bounds;

    public FontInfo(int id, Rectangle bounds) {
        this.id = id;
        this.bounds = bounds;
    }

    public final int getId() {
        return id;
    }

    public final Rectangle getBounds() {
        return bounds;
    }
}
