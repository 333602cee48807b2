package app.layout;

import app.core.Rectangle;

/**
 * Clips a float's wrap area to a horizontal band of a line.
 */
public final class ShapeClipper {
    private ShapeClipper() {
    }

    /**
     * The parts of the wrap area that lie inside the band: one rectangle when the two overlap,
     * none when they do not. Areas that only touch the band's edge do not count.
     */
    public static Rectangle[] intersect(Rectangle area, Rectangle band) {
        if (area.isEmpty() || !area.intersects(band)) {
            return new Rectangle[0];
        }
        return new Rectangle[] { Rectangle.intersect(area, band) };
    }
}
