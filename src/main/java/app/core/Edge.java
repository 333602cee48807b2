package app.core;

/**
 * A line segment between two packed points (x as float bits in the low 32 bits, y read through
 * PointPacker). As a Line it also answers questions about the infinite line through both ends.
 */
public class Edge extends Line {
    public long start;
    public long end;

    public Edge(long start, long end) {
        super(start, end);
        this.start = start;
        this.end = end;
    }

    public final long getStart() {
        return start;
    }

    public final long getEnd() {
        return end;
    }

    public final float getLength() {
        float dx = Float.intBitsToFloat((int) end) - Float.intBitsToFloat((int) start);
        float dy = PointPacker.unpackY(end) - PointPacker.unpackY(start);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * The point the given distance from the start toward the end; a zero-length edge gives its
     * start.
     */
    public final long pointAt(float distance) {
        float length = getLength();
        if (length == 0) {
            return start;
        }
        float t = distance / length;
        float x0 = Float.intBitsToFloat((int) start);
        float y0 = PointPacker.unpackY(start);
        return PointPacker.packFloats(x0 + (Float.intBitsToFloat((int) end) - x0) * t,
                y0 + (PointPacker.unpackY(end) - y0) * t);
    }

    /** True when the point lies on the line and within the box spanned by the two ends. */
    public final boolean containsPoint(long point) {
        return withinBounds(point) && passesThrough(point);
    }

    public final boolean withinBounds(long point) {
        float x = Float.intBitsToFloat((int) point);
        float y = PointPacker.unpackY(point);
        float x0 = Float.intBitsToFloat((int) start);
        float x1 = Float.intBitsToFloat((int) end);
        float y0 = PointPacker.unpackY(start);
        float y1 = PointPacker.unpackY(end);
        return MathUtil.isOrdered(Math.min(x0, x1), x) && MathUtil.isOrdered(x, Math.max(x0, x1))
                && MathUtil.isOrdered(Math.min(y0, y1), y) && MathUtil.isOrdered(y, Math.max(y0, y1));
    }

    /**
     * Intersects the lines through both edges and stores the point in result[0]; true only when
     * that point lies within both edges. With skipParallel, (nearly) parallel edges give false.
     */
    public static boolean intersectsWithin(Edge a, Edge b, long[] result, boolean skipParallel) {
        if (!Line.intersectPoint(a, b, result, skipParallel)) {
            return false;
        }
        return a.withinBounds(result[0]) && b.withinBounds(result[0]);
    }

    public static boolean intersects(Edge a, Edge b) {
        return intersectsWithin(a, b, new long[1], true);
    }
}
