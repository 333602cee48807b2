/*
 * Splits the area of one rectangle that remains after removing another into at most four
 * rectangles. Points are packed into longs, with x stored as float bits in the low 32 bits and y
 * read through PointPacker.unpackY. subtractIfOverlapping screens out empty and non-overlapping
 * cases and clips the cutout to the bound. subtractQuads then turns both rectangles into edge
 * segments and finds where the cutout's min-y and max-y edges meet the bound's edges. From those
 * points boundsOf builds the strips on either y side of the cutout and beside it.
 */
package app.layout;

import app.core.BoundsEncoder;
import app.core.ListUtils;
import app.core.MathUtil;
import app.core.PointPacker;
import app.core.Rect2;
import java.util.ArrayList;

public final class QuadSubtractor {
    /**
     * xRange holds the cutout's four edges and yRange holds the bound's four edges; the cutout is
     * expected to lie inside the bound.
     */
    public static Rect2[] subtractQuads(Rect2 bound, Rect2 cutout) {
        ArrayList<Rect2> results;
        ArrayList<LongRange> xRange;
        ArrayList<LongRange> yRange;
        LongRange firstInYRange;
        LongRange secondInYRange;
        ArrayList<Long> secondInXRange;
        ArrayList<Long> firstInXRange;
        ArrayList<LongRange> yRange2;
        LongRange firstInYRange2;
        results = new ArrayList<>();
        xRange = edgesOf(cutout);
        yRange = edgesOf(bound);
        // The cutout edges whose low endpoint has the smallest and the largest y serve as its
        // min-y and max-y lines.
        firstInYRange = minYCorner(xRange);
        secondInYRange = maxYCorner(xRange);
        firstInXRange = new ArrayList<>();
        secondInXRange = new ArrayList<>();
        // For each bound edge not reported as overlapping the cutout's min-y or max-y edge, the
        // first intersection point is appended, so each list collects where that cutout edge meets
        // the bound's edges.
        for (LongRange boundLine : yRange) {
            if (!firstInYRange.overlaps(boundLine)) {
                yRange2 = yRange;
                long[] coordinates = firstInYRange.intersect(boundLine);
                firstInYRange2 = firstInYRange;
                if (coordinates.length > 0) {
                    ListUtils.addAndGetIndex(firstInXRange, coordinates[0]);
                }
            } else {
                yRange2 = yRange;
                firstInYRange2 = firstInYRange;
            }
            if (!secondInYRange.overlaps(boundLine)) {
                long[] coordinates2 = secondInYRange.intersect(boundLine);
                if (coordinates2.length > 0) {
                    ListUtils.addAndGetIndex(secondInXRange, coordinates2[0]);
                }
            }
            firstInYRange = firstInYRange2;
            yRange = yRange2;
        }
        firstInXRange.size();
        secondInXRange.size();
        LongRange minBoundYCorner = minYCorner(yRange);
        LongRange maxBoundYCorner = maxYCorner(yRange);
        // The strip beyond the cutout's min-y edge is built only when neither endpoint of the
        // bound's min-y edge is a cutout corner; it needs at least two recorded intersections, or
        // get throws IndexOutOfBoundsException.
        if (!containsPoint(cutout, minBoundYCorner.getLow()) && !containsPoint(cutout, minBoundYCorner.getHigh())) {
            long minBoundXPoint = firstInXRange.get(0);
            long maxBoundXPoint = firstInXRange.get(1);
            long minBoundYPoint = minBoundYCorner.getLow();
            long maxBoundYPoint = minBoundYCorner.getHigh();
            Rect2 minQuad = boundsOf(minBoundXPoint, maxBoundXPoint, minBoundYPoint, maxBoundYPoint);
            if (!isDegenerate(minQuad)) {
                ListUtils.addAndGetIndex(results, minQuad);
            }
        }
        // Same corner test and two-point requirement, for the strip on the max-y side.
        if (!containsPoint(cutout, maxBoundYCorner.getLow()) && !containsPoint(cutout, maxBoundYCorner.getHigh())) {
            long minBoundXPoint2 = secondInXRange.get(0);
            long maxBoundXPoint2 = secondInXRange.get(1);
            long maxBoundYPoint2 = maxBoundYCorner.getLow();
            long maxBoundYPoint3 = maxBoundYCorner.getHigh();
            Rect2 maxQuad = boundsOf(minBoundXPoint2, maxBoundXPoint2, maxBoundYPoint2, maxBoundYPoint3);
            if (!isDegenerate(maxQuad)) {
                ListUtils.addAndGetIndex(results, maxQuad);
            }
        }
        // The side strips pair the first intersection on the min-y edge with the first on the
        // max-y edge, taking each y from whichever endpoint of that cutout edge is nearer; the
        // second pair does the same for the opposite side.
        long minBoundXPoint3 = firstInXRange.get(0);
        long maxBoundXPoint3 = secondInXRange.get(0);
        long minBoundYPoint2 = closerPoint(minBoundXPoint3, firstInYRange.getLow(), firstInYRange.getHigh());
        long maxBoundYPoint4 = closerPoint(maxBoundXPoint3, secondInYRange.getLow(), secondInYRange.getHigh());
        Rect2 minQuad2 = boundsOf(minBoundXPoint3, maxBoundXPoint3, minBoundYPoint2, maxBoundYPoint4);
        // Strips thinner than 1e-4 are dropped, so a cutout flush with a side of the bound yields
        // no sliver.
        if (!isDegenerate(minQuad2)) {
            ListUtils.addAndGetIndex(results, minQuad2);
        }
        long minBoundXPoint4 = firstInXRange.get(1);
        long maxBoundXPoint4 = secondInXRange.get(1);
        long minBoundYPoint3 = closerPoint(minBoundXPoint4, firstInYRange.getLow(), firstInYRange.getHigh());
        long maxBoundYPoint5 = closerPoint(maxBoundXPoint4, secondInYRange.getLow(), secondInYRange.getHigh());
        Rect2 maxQuad2 = boundsOf(minBoundXPoint4, maxBoundXPoint4, minBoundYPoint3, maxBoundYPoint5);
        if (!isDegenerate(maxQuad2)) {
            ListUtils.addAndGetIndex(results, maxQuad2);
        }
        Rect2[] resultVal = new Rect2[results.size()];
        for (int i = 0; i < results.size(); i++) {
            Rect2 quad = results.get(i);
            resultVal[i] = quad;
        }
        return resultVal;
    }

    /**
     * Returns null when either rectangle is degenerate or they do not intersect, and an empty
     * array when the cutout covers the bound; a cutout reaching past the bound is first clipped to
     * their intersection.
     */
    public static Rect2[] subtractIfOverlapping(Rect2 bound, Rect2 cutout) {
        if (isDegenerate(bound) || isDegenerate(cutout)) {
            return null;
        }
        if (!bound.intersects(cutout)) {
            return null;
        }
        if (cutout.containsRect(bound)) {
            return new Rect2[0];
        }
        if (bound.containsRect(cutout)) {
            return subtractQuads(bound, cutout);
        }
        Rect2 entry0 = Rect2.intersection(bound, cutout);
        return subtractQuads(bound, entry0);
    }

    /**
     * Picks the point with the smallest x, breaking approximately equal x toward smaller y, and
     * the point with the largest x, breaking ties toward larger y, then spans a rectangle between
     * them. For example, (0,0), (10,0), (0,5) and (10,5) give (0,0) and (10,5), so x is 0, y is 0,
     * width is 10 and height is 5.
     */
    public static Rect2 boundsOf(long point1, long point2, long point3, long point4) {
        long[] coords5 = {point1, point2, point3, point4};
        long minXCorner = coords5[0];
        for (long p : coords5) {
            int intBits = (int) minXCorner;
            float f = Float.intBitsToFloat(intBits);
            int intBits2 = (int) p;
            if (f > Float.intBitsToFloat(intBits2)
                    || MathUtil.approxEquals(Float.intBitsToFloat(intBits), Float.intBitsToFloat(intBits2)) && PointPacker.unpackY(minXCorner) > PointPacker.unpackY(p)) {
                minXCorner = p;
            }
        }
        long maxXCorner = coords5[0];
        for (long p2 : coords5) {
            int intBits3 = (int) maxXCorner;
            float f2 = Float.intBitsToFloat(intBits3);
            int intBits4 = (int) p2;
            if (f2 < Float.intBitsToFloat(intBits4)
                    || MathUtil.approxEquals(Float.intBitsToFloat(intBits3), Float.intBitsToFloat(intBits4)) && PointPacker.unpackY(maxXCorner) < PointPacker.unpackY(p2)) {
                maxXCorner = p2;
            }
        }
        float xMax = Float.intBitsToFloat((int) maxXCorner);
        int intBits5 = (int) minXCorner;
        float width = xMax - Float.intBitsToFloat(intBits5);
        float yMax = PointPacker.unpackY(maxXCorner);
        float yMin = PointPacker.unpackY(minXCorner);
        float height = yMax - yMin;
        Rect2 result = new Rect2(Float.intBitsToFloat(intBits5), PointPacker.unpackY(minXCorner), width, height);
        return result;
    }

    /**
     * True only when p equals one of b's four corners; a point inside b or on an edge is not
     * counted.
     */
    public static boolean containsPoint(Rect2 b, long p) {
        ArrayList<Long> list = cornerPoints(b);
        for (Long l : list) {
            if (PointPacker.equalPoints(l.longValue(), p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the Euclidean distances from point to p1 and to p2 and returns the nearer one; on a
     * tie, p2 is returned.
     */
    public static long closerPoint(long point, long p1, long p2) {
        double dist1 = Math.sqrt(Math.pow(Float.intBitsToFloat((int) point) - Float.intBitsToFloat((int) p1), 2.0d) + Math.pow(PointPacker.unpackY(point) - PointPacker.unpackY(p1), 2.0d));
        double dist2 = Math.sqrt(Math.pow(Float.intBitsToFloat((int) point) - Float.intBitsToFloat((int) p2), 2.0d) + Math.pow(PointPacker.unpackY(point) - PointPacker.unpackY(p2), 2.0d));
        return dist1 < dist2 ? p1 : p2;
    }

    /**
     * Joins consecutive corners in the order BoundsEncoder.toCorners returns them, and the last
     * edge closes back to the first corner.
     */
    public static ArrayList<LongRange> edgesOf(Rect2 bound) {
        ArrayList<Long> corners = cornerPoints(bound);
        ArrayList<LongRange> lineSegments = new ArrayList<>();
        ListUtils.addAndGetIndex(lineSegments, new LongRange(corners.get(0).longValue(), corners.get(1).longValue()));
        ListUtils.addAndGetIndex(lineSegments, new LongRange(corners.get(1).longValue(), corners.get(2).longValue()));
        ListUtils.addAndGetIndex(lineSegments, new LongRange(corners.get(2).longValue(), corners.get(3).longValue()));
        ListUtils.addAndGetIndex(lineSegments, new LongRange(corners.get(3).longValue(), corners.get(0).longValue()));
        return lineSegments;
    }

    public static ArrayList<Long> cornerPoints(Rect2 bound) {
        long[] coords4 = BoundsEncoder.toCorners(bound);
        ArrayList<Long> points = new ArrayList<>(4);
        for (int i = 0; i < 4; i++) {
            points.add(Long.valueOf(coords4[i]));
        }
        return points;
    }

    /**
     * A side below 1e-4 counts, so zero and negative widths or heights qualify.
     */
    public static boolean isDegenerate(Rect2 b) {
        return b.getHeight() < 1.0E-4f || b.getWidth() < 1.0E-4f;
    }

    /**
     * Starts from the first segment without checking it, then takes any valid segment whose low
     * endpoint has a strictly greater y, so ties keep the earlier segment.
     */
    public static LongRange maxYCorner(ArrayList<LongRange> lineSegments) {
        LongRange horizontalSegment = lineSegments.get(0);
        for (LongRange segment : lineSegments) {
            if (segment.isValid() && PointPacker.unpackY(segment.getLow()) > PointPacker.unpackY(horizontalSegment.getLow())) {
                horizontalSegment = segment;
            }
        }
        return horizontalSegment;
    }

    /**
     * Same scan as maxYCorner, but keeps the strictly smaller y.
     */
    public static LongRange minYCorner(ArrayList<LongRange> lineSegments) {
        LongRange horizontalSegment = lineSegments.get(0);
        for (LongRange segment : lineSegments) {
            if (segment.isValid() && PointPacker.unpackY(segment.getLow()) < PointPacker.unpackY(horizontalSegment.getLow())) {
                horizontalSegment = segment;
            }
        }
        return horizontalSegment;
    }
}
