package app.core;

import java.util.ArrayList;

/**
 * The outline points of a glyph as they are read, scaled by a fixed factor (1024 over the
 * font's units, so every outline is built on a 1024 grid). Each point keeps its offset from the
 * point before it, whether it lies on the curve, and whether it ends its contour.
 */
public class LruCache {
    public final float scale;
    public final ArrayList<TextSegment4> points = new ArrayList<>();
    public short originX;
    public short originY;

    public LruCache(float scale) {
        this.scale = scale;
    }

    /**
     * Adds a point. onCurve marks an on-curve point, endOfContour the last point of a contour and
     * first the first point of the glyph, whose offset is taken from the origin.
     */
    public final void addPoint(int x, int y, boolean onCurve, boolean endOfContour, boolean first) {
        int scaledX = MathUtil.roundToInt(x * scale);
        int scaledY = MathUtil.roundToInt(y * scale);
        int dx = scaledX;
        int dy = scaledY;
        if (!first && !points.isEmpty()) {
            TextSegment4 previous = points.get(points.size() - 1);
            dx = scaledX - previous.getX();
            dy = scaledY - previous.getY();
        }
        points.add(new TextSegment4(dx, dy, scaledX, scaledY, onCurve, endOfContour));
    }

    /** Records the glyph's bounding-box origin (xMin, yMin) in font units. */
    public final void setOrigin(short x, short y) {
        this.originX = x;
        this.originY = y;
    }

    public final int size() {
        return points.size();
    }

    /** The point at index, or null past the last point (the path builder reads one beyond). */
    public final TextSegment4 get(int index) {
        return index >= 0 && index < points.size() ? points.get(index) : null;
    }
}
