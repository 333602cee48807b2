/*
 * Geometry helpers for regions whose points are packed into longs, x in the low 32 bits and y in
 * the high 32. buffer grows a region by per-side margins. It shifts edges with offsetEdges when
 * the region has three or more simplified points, and otherwise pads each point, with angleOf and
 * crossesAngle choosing which corners to emit. toPathBounds and toShapes convert between Region3
 * and the clipper's polygon types, which intersect uses on both sides of one PolygonClipper run.
 */
package app.layout;

import app.core.LongBits;
import app.core.LongList2;
import app.core.LongPair;
import app.core.PolygonClipper;
import app.core.PolygonList;
import app.core.Unit;

public final class ShapeGeometry
{
    /**
     * Axis vectors give exactly 0, 90, 180 or 270, with (0, 1) at 270 and (0, -1) at 90; (0, 0)
     * hits the first branch and gives 180.
     */
    public static double angleOf(double x, double y)
    {
        if (y == 0.0)
        {
            return (x > 0.0) ? 0 : 180;
        }
        if (x == 0.0)
        {
            return (y > 0.0) ? 270.0 : 90.0;
        }
        // This is 90 times |y| over the vector's length rather than the arctangent; it grows with
        // the true angle inside each quadrant, so directions keep their order, but (1, -1) yields
        // about 63.64, not 45.
        double angle = 90.0 * Math.sqrt(1.0 / (1.0 + (x * x) / (y * y)));
        // The signs pick the range: 0 to 90 for x > 0, y < 0; 90 to 180 for both negative; 180 to
        // 270 for x < 0, y > 0; 270 to 360 for both positive.
        if (x > 0.0)
        {
            return (y < 0.0) ? angle : 360.0 - angle;
        }
        return (y < 0.0) ? 180.0 - angle : 180.0 + angle;
    }

    /**
     * Each point is split into x from the low 32 bits and y from the high 32 and added as a
     * LongPair to the clipper's polygon type.
     */
    public static Unit toPathBounds(Region3 region)
    {
        Unit polygon = new Unit();
        for (long point : region.toLongArray())
        {
            polygon.add(new LongPair((int) point, (int) (point >> 32)));
        }
        return polygon;
    }

    public static Region3[] toShapes(PolygonList polyTree)
    {
        Region3[] regions = new Region3[polyTree.getCount()];
        for (int i = 0; i < regions.length; ++i)
        {
            Unit polygon = polyTree.get(i);
            long[] points = new long[polygon.getCount()];
            for (int j = 0; j < points.length; ++j)
            {
                points[j] = LongBits.pack((int) polygon.get(j).x ,
                        (int) polygon.get(j).y);
            }
            regions[i] = new Region3(points);
        }
        return regions;
    }

    /**
     * Margins of zero or less leave their side unchanged on the three-or-more branch, since only
     * positive ones call offsetEdges.
     */
    public static Region3 buffer(Region3 path, int left, int top, int right, int bottom)
    {
        if (path.simplifiedCount() >= 3)
        {
            path.toLongArray();
            Region3 pathFixed = path.translate(0, 0);
            // Left and top are negated so those edges move toward smaller x and y; each call works
            // on the previous call's output.
            if (left > 0)
            {
                pathFixed = offsetEdges(pathFixed, -left, true);
            }
            if (right > 0)
            {
                pathFixed = offsetEdges(pathFixed, right, true);
            }
            if (top > 0)
            {
                pathFixed = offsetEdges(pathFixed, -top, false);
            }
            if (bottom > 0)
            {
                pathFixed = offsetEdges(pathFixed, bottom, false);
            }
            return pathFixed;
        } else
        {
            // Degenerate shapes: pad each point according to the turn of the path at that point.
            int points = path.simplifiedCount();
            long[] pathPoints = path.toLongArray();
            // An empty region is returned as it is.
            if (pathPoints.length == 0)
            {
                return path;
            }
            LongList2 polygon = new LongList2();
            for (int i0 = 0; i0 < pathPoints.length; ++i0)
            {
                // Each step pads pNext, the vertex after pi, so the output runs one vertex ahead
                // yet still visits every vertex once around the loop.
                long pi = pathPoints[i0];
                long pNext = pathPoints[(i0 + 1) % pathPoints.length];
                double vector0Angle = 0.0;
                boolean startUR, startBL, startUL, startBR;
                if (pathPoints.length > 1)
                {
                    int x0 = (int) pi;
                    int x1 = (int) pNext;
                    int y0 = (int) (pi >> 32);
                    int y1 = (int) (pNext >> 32);
                    // vector0Angle is the direction from pNext back to pi and vector1Angle the
                    // direction from pNext on to the next point; crossesAngle against 180, 90, 0
                    // and 270 then sets the four corner flags.
                    vector0Angle = angleOf(x0 - x1, y0 - y1);
                    if (pathPoints.length != 2)
                    {
                        long pAfter = pathPoints[(i0 + 2) % pathPoints.length];
                        double vector1Angle = pathPoints.length > 2
                                ? angleOf((int) pAfter - x1, (int) (pAfter >> 32) - y1)
                                : angleOf(x1 - x0, y1 - y0);
                        startUR = ShapeGeometry.crossesAngle(vector0Angle, vector1Angle, 180.0);
                        startBR = ShapeGeometry.crossesAngle(vector0Angle, vector1Angle, 90.0);
                        startBL = ShapeGeometry.crossesAngle(vector0Angle, vector1Angle, 0.0);
                        startUL = ShapeGeometry.crossesAngle(vector0Angle, vector1Angle, 270.0);
                    }
                    else if (x0 == x1)
                    {
                        // A two-point vertical segment sets startBR when pNext has the smaller y
                        // and startUL otherwise, with startBL and startUR both true; the
                        // horizontal case mirrors this on x.
                        startBR = y1 < y0;
                        startUL = !startBR;
                        startBL = true;
                        startUR = true;
                    }
                    else if (y0 == y1)
                    {
                        startUR = x1 < x0;
                        startBL = !startUR;
                        startUL = true;
                        startBR = true;
                    }
                    else
                    {
                        startUR = true;
                        startBR = true;
                        startBL = true;
                        startUL = true;
                    }
                } else
                {
                    // A lone point sets all four flags and leaves vector0Angle at 0, so it gets
                    // the first set of four points: with all margins 5, (10, 20) becomes (15, 20),
                    // (10, 25), (5, 20), (10, 15).
                    startUR = true;
                    startBR = true;
                    startBL = true;
                    startUL = true;
                }
                if (startUR)
                {
                    if (startBR)
                    {
                        if (startBL)
                        {
                            if (startUL)
                            {
                                // With all four flags the same four side points are emitted,
                                // starting with the right one below 90 degrees, the top one below
                                // 180, the left one below 270 and the bottom one otherwise.
                                if (vector0Angle < 90.0)
                                {
                                    polygon.add(LongBits.pack((int)pNext + right , (int)(pNext >> 32)));
                                    polygon.add(LongBits.pack((int)pNext , ((int)(pNext >> 32)) + bottom));
                                    polygon.add(LongBits.pack((int)pNext - left , (int)(pNext >> 32)));
                                    polygon.add(LongBits.pack((int)pNext , ((int)(pNext >> 32)) - top));
                                }
                                else if (vector0Angle < 180.0)
                                {
                                    polygon.add(LongBits.pack((int)pNext , ((int)(pNext >> 32)) - top));
                                    polygon.add(LongBits.pack((int)pNext + right , (int)(pNext >> 32)));
                                    polygon.add(LongBits.pack((int)pNext , ((int)(pNext >> 32)) + bottom));
                                    polygon.add(LongBits.pack((int)pNext - left , (int)(pNext >> 32)));
                                }
                                else if (vector0Angle < 270.0)
                                {
                                    polygon.add(LongBits.pack((int)pNext - left , (int)(pNext >> 32)));
                                    polygon.add(LongBits.pack((int)pNext , ((int)(pNext >> 32)) - top));
                                    polygon.add(LongBits.pack((int)pNext + right , (int)(pNext >> 32)));
                                    polygon.add(LongBits.pack((int)pNext , ((int)(pNext >> 32)) + bottom));
                                }
                                else
                                {
                                    polygon.add(LongBits.pack((int)pNext , ((int)(pNext >> 32)) + bottom));
                                    polygon.add(LongBits.pack((int)pNext - left , (int)(pNext >> 32)));
                                    polygon.add(LongBits.pack((int)pNext , ((int)(pNext >> 32)) - top));
                                    polygon.add(LongBits.pack((int)pNext + right , (int)(pNext >> 32)));
                                }
                            }
                            else
                            {
                                // Three flags give two corner points and any smaller set one
                                // point, two patterns aside; with no flag pNext itself is added at
                                // the end.
                                polygon.add(LongBits.pack((int)pNext - left , ((int)(pNext >> 32)) - top));
                                polygon.add(LongBits.pack((int)pNext + right , ((int)(pNext >> 32)) - top));
                            }
                        }
                        else if (startUL)
                        {
                            polygon.add(LongBits.pack((int)pNext - left , ((int)(pNext >> 32)) + bottom));
                            polygon.add(LongBits.pack((int)pNext - left , ((int)(pNext >> 32)) - top));
                        }
                        else
                        {
                            polygon.add(LongBits.pack((int)pNext - left , ((int)(pNext >> 32)) - top));
                        }
                    }
                    else if (startBL)
                    {
                        // startUR with startBL alone, and startBR with startUL alone, are treated
                        // as impossible and throw IllegalStateException.
                        if (!startUL)
                            throw new IllegalStateException();
                        polygon.add(LongBits.pack((int)pNext + right , ((int)(pNext >> 32)) + bottom));
                        polygon.add(LongBits.pack((int)pNext - left , ((int)(pNext >> 32)) + bottom));
                    }
                    else if (startUL)
                    {
                        polygon.add(LongBits.pack((int)pNext - left , ((int)(pNext >> 32)) + bottom));
                    }
                    else
                    {
                        polygon.add(LongBits.pack((int)pNext - left , (int)(pNext >> 32)));
                    }
                }
                else if (startBR)
                {
                    if (startBL)
                    {
                        if (startUL)
                        {
                            polygon.add(LongBits.pack((int)pNext + right , ((int)(pNext >> 32)) - top));
                            polygon.add(LongBits.pack((int)pNext + right , ((int)(pNext >> 32)) + bottom));
                        }
                        else
                        {
                            polygon.add(LongBits.pack((int)pNext + right , ((int)(pNext >> 32)) - top));
                        }
                    }
                    else
                    {
                        if (startUL)
                            throw new IllegalStateException();
                        polygon.add(LongBits.pack((int)pNext , ((int)(pNext >> 32)) - top));
                    }
                }
                else if (startBL)
                {
                    if (startUL)
                    {
                        polygon.add(LongBits.pack((int)pNext + right , ((int)(pNext >> 32)) + bottom));
                    }
                    else
                    {
                        polygon.add(LongBits.pack((int)pNext + right , (int)(pNext >> 32)));
                    }
                }
                else if (startUL)
                {
                    polygon.add(LongBits.pack((int)pNext , ((int)(pNext >> 32)) + bottom));
                }
                else
                {
                    polygon.add(pNext);
                }
            }
            return new Region3(polygon);
        }
    }

    /**
     * The sign of offset picks the side and the axis flag the direction of the shift; an offset of
     * 0 returns the same object.
     */
    public static Region3 offsetEdges(Region3 path, int offset, boolean xAxis)
    {
        if (offset == 0)
        {
            return path;
        }
        // Direction codes are the characters 'r', 'l', 'b' and 't'.
        int region;
        if (xAxis)
        {
            region = offset >= 0 ? 114 : 108;
        } else
        {
            region = offset >= 0 ? 98 : 116;
        }
        long[] srcPoints = path.toLongArray();
        LongList2 dstPoints = new LongList2();
        for (int i = 0; i < srcPoints.length; ++i)
        {
            long p1 = srcPoints[i];
            long p2 = srcPoints[(i + 1) % srcPoints.length];
            boolean offsetted;
            // An edge from p1 to p2 is moved when y increases for 'r', y decreases for 'l', x
            // decreases for 'b' and x increases for 't'.
            switch (region)
            {
                case 98:
                    offsetted = ((int) p2 < (int) p1);
                    break;
                case 108:
                    offsetted = ((int) (p2 >> 32) < (int) (p1 >> 32));
                    break;
                case 114:
                    offsetted = ((int) (p2 >> 32) > (int) (p1 >> 32));
                    break;
                case 116:
                    offsetted = ((int) p2 > (int) p1);
                    break;
                default:
                    throw new IllegalArgumentException("Parameter name: direction");
            }
            if (offsetted)
            {
                if (xAxis)
                {
                    // A moved edge that lies along the shift axis, horizontal for x or vertical
                    // for y, is dropped; every kept edge writes both endpoints, so points repeat
                    // where edges meet.
                    if (((int) (p1 >> 32)) != ((int) (p2 >> 32)))
                    {
                        dstPoints.add(LongBits.pack((int)p1 + offset , (int)(p1 >> 32)));
                        dstPoints.add(LongBits.pack((int)p2 + offset , (int)(p2 >> 32)));
                    }
                } 
                else if ((int)p1 != (int)p2)
                {
                    dstPoints.add(LongBits.pack((int)p1 , ((int)(p1 >> 32)) + offset));
                    dstPoints.add(LongBits.pack((int)p2 , ((int)(p2 >> 32)) + offset));
                }
            } else
            {
                dstPoints.add(LongBits.pack((int)p1 , (int)(p1 >> 32)));
                dstPoints.add(LongBits.pack((int)p2 , (int)(p2 >> 32)));
            }
        }
        // Example: the square (0,0), (10,0), (10,10), (0,10) with offset 5 on x moves only the
        // edge from (10,0) to (10,10), giving (0,0), (10,0), (15,0), (15,10), (10,10), (0,10),
        // (0,10), (0,0).
        return new Region3(dstPoints);
    }

    /**
     * Shifts both angles by p: true when v0 ends above 0 and v1 below, false for the reverse or
     * when either is 0, else v0 < v1; so (200, 100, 180) gives 20 and -80 and returns true.
     */
    public static boolean crossesAngle(double v0, double v1, double p)
    {
        v0 -= p;
        v1 -= p;
        if (v0 == 0.0 || v1 == 0.0)
            return false;
        if (v0 > 0.0 && v1 < 0.0)
            return true;
        if (v1 > 0.0 && v0 < 0.0)
            return false;
        return v0 < v1;
    }

    /**
     * Adds v0 to the clipper under 0 and v1 under 1 and runs it; it returns null, not an empty
     * array, when no polygon results, and a failed run throws IllegalStateException.
     */
    public static Region3[] intersect(Region3 v0, Region3 v1)
    {
        Unit p0 = ShapeGeometry.toPathBounds(v0);
        Unit p1 = ShapeGeometry.toPathBounds(v1);
        PolygonList dst = new PolygonList();
        PolygonClipper clipper = new PolygonClipper();
        clipper.addPolygon(p0, 0);
        clipper.addPolygon(p1, 1);
        if (!clipper.execute(dst))
        {
            throw new IllegalStateException("Shape bounds intersection failed.");
        } 
        else
        {
            if (dst.getCount() > 0)
            {
                return ShapeGeometry.toShapes(dst);
            }
            else
            {
                return null;
            }
        }
    }
}
