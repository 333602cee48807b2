package app.core;

/**
 * Straight line segments, measured against a point.
 */
public final class LineSegment
{
    /**
     * The segment between two points.
     */
    public static final class PointPair
    {
        public final Point2D start;
        public final Point2D end;

        public PointPair(Point2D start, Point2D end)
        {
            this.start = start;
            this.end = end;
        }

        /**
         * Distance from point to the nearest point of the segment. Beyond either end that is the
         * distance to the end itself; a segment whose ends coincide measures to that one point.
         */
        public final double measure(Point2D point)
        {
            double dx = end.getX() - start.getX();
            double dy = end.getY() - start.getY();
            double lengthSquared = dx * dx + dy * dy;
            double t = 0.0;
            if (lengthSquared != 0.0)
            {
                t = ((point.getX() - start.getX()) * dx + (point.getY() - start.getY()) * dy) / lengthSquared;
                t = Math.max(0.0, Math.min(1.0, t));
            }
            double nearestX = start.getX() + t * dx;
            double nearestY = start.getY() + t * dy;
            return Math.hypot(point.getX() - nearestX, point.getY() - nearestY);
        }
    }
}
