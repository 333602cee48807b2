package app.core;

/**
 * Builds the elliptical arcs of metafile and shape paths from their drawing form: the bounds of
 * the ellipse and two points whose radials from the centre mark where the arc starts and ends.
 */
public final class PathFactory {
    private PathFactory() {
    }

    /**
     * The arc of the ellipse inside bounds from the radial through start to the radial through
     * end. Direction 1 runs counterclockwise as seen on the page (y pointing down), any other
     * value clockwise. Coinciding radials give the whole ellipse.
     */
    public static PropertyStore create(Rect2 bounds, long start, long end, int direction) {
        float centerX = bounds.getX() + bounds.getWidth() / 2f;
        float centerY = bounds.getY() + bounds.getHeight() / 2f;
        double startAngle = radialAngle(start, centerX, centerY);
        double endAngle = radialAngle(end, centerX, centerY);
        double sweep = endAngle - startAngle;
        if (direction == 1) {
            while (sweep >= 0) {
                sweep -= 360;
            }
        } else {
            while (sweep <= 0) {
                sweep += 360;
            }
        }
        return new PropertyStore(bounds, startAngle, sweep);
    }

    /** The angle in degrees of the line from the centre through the packed point. */
    private static double radialAngle(long point, float centerX, float centerY) {
        double dx = Float.intBitsToFloat((int) point) - centerX;
        double dy = PointPacker.unpackY(point) - centerY;
        return Math.toDegrees(Math.atan2(dy, dx));
    }
}
