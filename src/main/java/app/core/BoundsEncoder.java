package app.core;

/**
 * Geometry of packed points and rectangles. A point is packed into a long: x as float bits in the
 * low 32 bits, y as float bits in the high 32 bits (see PointPacker). Corner lists run top-left,
 * top-right, bottom-right, bottom-left.
 */
public final class BoundsEncoder {
    private BoundsEncoder() {
    }

    /** Below this difference two coordinates count as equal. */
    public static final float EPSILON = 1e-5f;

    private static float x(long point) {
        return Float.intBitsToFloat((int) point);
    }

    private static float y(long point) {
        return PointPacker.unpackY(point);
    }

    private static long point(float x, float y) {
        return PointPacker.packFloats(x, y);
    }

    // ---- numbers ----

    /** Equal within EPSILON, scaled up for large values: 1000000 and 1000000.06 are equal. */
    public static boolean nearlyEqual(float a, float b) {
        if (a == b) {
            return true;
        }
        float scale = Math.max(1f, Math.max(Math.abs(a), Math.abs(b)));
        return Math.abs(a - b) <= EPSILON * scale;
    }

    public static boolean approxEquals(float a, float b) {
        return nearlyEqual(a, b);
    }

    public static boolean floatsEqual(float a, float b) {
        return nearlyEqual(a, b);
    }

    // ---- points ----

    /** The sum of two points taken as vectors. */
    public static long add(long a, long b) {
        return point(x(a) + x(b), y(a) + y(b));
    }

    /** The vector from b to a: a minus b. */
    public static long offset(long a, long b) {
        return point(x(a) - x(b), y(a) - y(b));
    }

    /** Both coordinates exactly equal. */
    public static boolean pointsEqual(long a, long b) {
        return x(a) == x(b) && y(a) == y(b);
    }

    public static boolean isSamePoint(long a, long b) {
        return pointsEqual(a, b);
    }

    /** Both coordinates nearly equal. */
    public static boolean areClose(long a, long b) {
        return nearlyEqual(x(a), x(b)) && nearlyEqual(y(a), y(b));
    }

    public static boolean pointsNear(long a, long b) {
        return areClose(a, b);
    }

    public static boolean isNear(long a, long b) {
        return areClose(a, b);
    }

    /** No farther apart than tolerance along either axis. */
    public static boolean isNear(long a, long b, float tolerance) {
        return Math.abs(x(a) - x(b)) <= tolerance && Math.abs(y(a) - y(b)) <= tolerance;
    }

    /** The straight-line distance between two points. */
    public static float distance(long a, long b) {
        return (float) Math.hypot(x(b) - x(a), y(b) - y(a));
    }

    public static float distanceBetween(long a, long b) {
        return distance(a, b);
    }

    /**
     * The point length along the line from a towards b: 0 gives a, distance(a, b) gives b, and
     * more goes on past b. When a and b coincide, a is returned.
     */
    public static long interpolate(long a, long b, float length) {
        float d = distance(a, b);
        if (d == 0) {
            return a;
        }
        float t = length / d;
        return point(x(a) + (x(b) - x(a)) * t, y(a) + (y(b) - y(a)) * t);
    }

    /**
     * Whether point lies nearer to origin than the length of the vector span, that is between
     * origin and the end of span laid off from it.
     */
    public static boolean isBetween(long origin, long point, long span) {
        return distance(origin, point) < (float) Math.hypot(x(span), y(span));
    }

    /** The point turned by the angle in degrees about the centre, as rotatedRect turns a rectangle. */
    public static long packPoint(long point, long centre, float angleDegrees) {
        AffineTransform rotation = new AffineTransform();
        rotation.rotateAroundPoint(angleDegrees, centre);
        return rotation.transformPoint(point);
    }

    /**
     * Even-odd test whether the point lies inside the polygon of the packed points; the polygon
     * closes from the last point back to the first.
     */
    public static boolean containsPoint(long p, Object unused, long[] polygon) {
        boolean inside = false;
        float px = x(p);
        float py = y(p);
        for (int i = 0, j = polygon.length - 1; i < polygon.length; j = i++) {
            float xi = x(polygon[i]);
            float yi = y(polygon[i]);
            float xj = x(polygon[j]);
            float yj = y(polygon[j]);
            if ((yi > py) != (yj > py) && px < (xj - xi) * (py - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }

    /** True when the x coordinates never go back, or never go forward, from point to point. */
    public static boolean isMonotonic(long[] points) {
        boolean up = true;
        boolean down = true;
        for (int i = 1; i < points.length; i++) {
            float delta = x(points[i]) - x(points[i - 1]);
            if (delta < 0) {
                up = false;
            }
            if (delta > 0) {
                down = false;
            }
        }
        return up || down;
    }

    /**
     * True when the polygon runs clockwise on a page whose y axis points down, that is when its
     * shoelace area is not negative. Fewer than three points count as ordered.
     */
    public static boolean isOrdered(long[] points) {
        double area = 0;
        for (int i = 0; i < points.length; i++) {
            long a = points[i];
            long b = points[(i + 1) % points.length];
            area += (double) x(a) * y(b) - (double) x(b) * y(a);
        }
        return area >= 0;
    }

    /**
     * Whether a path of curves ends where it starts: only the end points of curves are kept in
     * the list, so the first and the last point are compared. An empty list is not complete.
     */
    public static boolean checkPoints(LongList3 points) {
        return points.size > 1 && areClose(points.get(0), points.get(points.size - 1));
    }

    // ---- cubic curves ----

    /** The point at t from 0 to 1 on the cubic curve with the four control points. */
    public static long evaluateAt(long p0, long p1, long p2, long p3, float t) {
        float u = 1 - t;
        float b0 = u * u * u;
        float b1 = 3 * u * u * t;
        float b2 = 3 * u * t * t;
        float b3 = t * t * t;
        return point(b0 * x(p0) + b1 * x(p1) + b2 * x(p2) + b3 * x(p3),
                b0 * y(p0) + b1 * y(p1) + b2 * y(p2) + b3 * y(p3));
    }

    /** The length of the cubic curve, summed over 64 straight pieces. */
    public static double curveLength(long p0, long p1, long p2, long p3) {
        double length = 0;
        long previous = p0;
        for (int i = 1; i <= 64; i++) {
            long next = evaluateAt(p0, p1, p2, p3, i / 64f);
            length += distance(previous, next);
            previous = next;
        }
        return length;
    }

    public static double evaluate(long p0, long p1, long p2, long p3) {
        return curveLength(p0, p1, p2, p3);
    }

    // ---- rectangles ----

    public static long center(Rect2 rect) {
        return point(rect.getX() + rect.getWidth() / 2, rect.getY() + rect.getHeight() / 2);
    }

    public static long centerOf(Rect2 rect) {
        return center(rect);
    }

    public static long getCenter(Rect2 rect) {
        return center(rect);
    }

    public static long packCenter(Rect2 rect) {
        return center(rect);
    }

    /** The rectangle's key point, its centre. */
    public static long encode(Rect2 rect) {
        return center(rect);
    }

    /** The top-left corner. */
    public static long encodeBounds(Rect2 rect) {
        return point(rect.getX(), rect.getY());
    }

    /** The point at fractions fx, fy of the width and height from the top-left corner. */
    public static long pointAt(float fx, float fy, Rect2 rect) {
        return point(rect.getX() + fx * rect.getWidth(), rect.getY() + fy * rect.getHeight());
    }

    /**
     * The vector from the centre to the edge of the rectangle in the direction of the angle in
     * degrees, 0 pointing right and 90 down.
     */
    public static long offsetOf(Rect2 rect, float angleDegrees) {
        double radians = Math.toRadians(angleDegrees);
        double dx = Math.cos(radians);
        double dy = Math.sin(radians);
        double halfWidth = rect.getWidth() / 2.0;
        double halfHeight = rect.getHeight() / 2.0;
        double scale = Double.POSITIVE_INFINITY;
        if (Math.abs(dx) > 1e-12) {
            scale = halfWidth / Math.abs(dx);
        }
        if (Math.abs(dy) > 1e-12) {
            scale = Math.min(scale, halfHeight / Math.abs(dy));
        }
        if (Double.isInfinite(scale)) {
            scale = 0;
        }
        return point((float) (dx * scale), (float) (dy * scale));
    }

    /** The four corners: top-left, top-right, bottom-right, bottom-left. */
    public static long[] toCorners(Rect2 rect) {
        return new long[] {
                point(rect.getLeft(), rect.getTop()),
                point(rect.getRight(), rect.getTop()),
                point(rect.getRight(), rect.getBottom()),
                point(rect.getLeft(), rect.getBottom())};
    }

    public static long[] packCorners(Rect2 rect) {
        return toCorners(rect);
    }

    /** The smallest rectangle holding all points; Rect2.EMPTY for none. */
    public static Rect2 boundsOf(long[] points) {
        if (points == null || points.length == 0) {
            return Rect2.EMPTY;
        }
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        float right = -Float.MAX_VALUE;
        float bottom = -Float.MAX_VALUE;
        for (long p : points) {
            left = Math.min(left, x(p));
            top = Math.min(top, y(p));
            right = Math.max(right, x(p));
            bottom = Math.max(bottom, y(p));
        }
        return Rect2.fromCorners(left, top, right, bottom);
    }

    public static Rect2 fromPoints(long[] points) {
        return boundsOf(points);
    }

    public static Rect2 fromPoints(LongList3 points) {
        long[] copy = new long[points.size];
        for (int i = 0; i < copy.length; i++) {
            copy[i] = points.get(i);
        }
        return boundsOf(copy);
    }

    public static Rect2 getBounds(long[] points) {
        return boundsOf(points);
    }

    public static Rect2 decode(long[] points) {
        return boundsOf(points);
    }

    public static Rect2 union(long[] points) {
        return boundsOf(points);
    }

    public static Rect2 intersect(Rect2 a, Rect2 b) {
        return Rect2.intersection(a, b);
    }

    /** The same area with a non-negative width and height. */
    public static Rect2 normalize(Rect2 rect) {
        return MathUtil.normalize(rect);
    }

    /** True for a non-empty pattern of dash lengths. */
    public static boolean isEncodable(float[] dashes) {
        return dashes != null && dashes.length > 0;
    }

    public static boolean isRepresentable(float[] dashes) {
        return isEncodable(dashes);
    }

    /** The bounds of the rectangle's corners mapped by the transform. */
    public static Rect2 transform(Rect2 rect, AffineTransform transform) {
        return boundsOf(transform.transformCorners(rect));
    }

    public static Rect2 transformBounds(Rect2 rect, AffineTransform transform) {
        return transform(rect, transform);
    }

    public static Rect2 transformRect(Rect2 rect, AffineTransform transform) {
        return transform(rect, transform);
    }

    /** The bounds of the rectangle turned by the angle in degrees about its centre. */
    public static Rect2 rotatedRect(Rect2 rect, float angleDegrees) {
        AffineTransform rotation = new AffineTransform();
        rotation.rotateAroundPoint(angleDegrees, center(rect));
        return transform(rect, rotation);
    }

    public static Rect2 rotateRect(Rect2 rect, float angleDegrees) {
        return rotatedRect(rect, angleDegrees);
    }

    public static Rect2 rotateBounds(Rect2 rect, float angleDegrees) {
        return rotatedRect(rect, angleDegrees);
    }

    // ---- sizes ----

    /**
     * Whether two packed sizes (width low, height high) agree within tolerance in both
     * dimensions; with rotated set, b's width and height are swapped first.
     */
    public static boolean sizesMatch(long a, long b, boolean rotated, double tolerance) {
        float bw = rotated ? y(b) : x(b);
        float bh = rotated ? x(b) : y(b);
        return Math.abs(x(a) - bw) <= tolerance && Math.abs(y(a) - bh) <= tolerance;
    }
}
