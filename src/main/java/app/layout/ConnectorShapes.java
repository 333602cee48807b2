/*
 * Builds stroked path nodes that draw connector decorations along one axis between two points.
 * Points arrive packed in a long: the low 32 bits hold the x float's bits, and PointPacker.unpackY
 * recovers y. Each public builder measures the signed span with computeSpan and adds one or more
 * polylines as children of a PathNode stroked in the given colour. It then finishes with
 * addBoxOutline, which gives the node a rectangle covering the span, with a thickness centred on
 * the axis. The horizontal flag chooses whether the span runs along x or along y.
 */
package app.layout;

import app.core.Color2;
import app.core.MathUtil;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.Path2;
import app.core.Rect2;
import app.core.StrokeStyle;
import app.core.Subpath;
import app.core.IntHolder;

public final class ConnectorShapes {
    /**
     * A single zigzag whose step equals width, outlined by a box width + 1.5 thick.
     */
    public static PathNode createLinePath(long start, long end, float width, Color2 color, boolean horizontal) {
        PathNode pathNode = new PathNode(new StrokeStyle(color));
        float span = computeSpan(start, end, horizontal);
        pathNode.addChild(createTickPath(start, span, width, horizontal));
        addBoxOutline(pathNode, start, span, width + 1.5f, horizontal);
        return pathNode;
    }

    public static PathNode createBracketPath(long start, long end, float width, Color2 color, boolean horizontal) {
        PathNode pathNode = new PathNode(new StrokeStyle(color));
        float size = width + 3.0f;
        // The start point is moved back by size along the axis and by size/2 to the positive side
        // across it, so the polyline begins before the span.
        long origin = horizontal ? PointPacker.packFloats(Float.intBitsToFloat((int) start) - size, PointPacker.unpackY(start) + (size / 2.0f)) : PointPacker.packFloats(Float.intBitsToFloat((int) start) + (size / 2.0f), PointPacker.unpackY(start) - size);
        Path2 path = new Path2();
        pathNode.addChild(path);
        float span = computeSpan(start, end, horizontal);
        // Allows two points per unit of span plus a size-long margin at each end, plus the origin.
        // Example: width 1 gives size 4; with span 10, (10 + 8) * 2 = 36, so count is 37 and
        // points holds 74 floats.
        int count = ((int) ((span + (size * 2.0f)) * 2.0f)) + 1;
        float[] points = new float[count * 2];
        points[0] = Float.intBitsToFloat((int) origin);
        points[1] = PointPacker.unpackY(origin);
        if (horizontal) {
            float low = Float.intBitsToFloat((int) origin);
            float high = low + size;
            int gap = 0;
            // i mod 4 selects the pattern: 0 and 1 place a point on the positive side at low, and
            // 2 and 3 on the negative side at high. An odd i first moves that edge forward by
            // advanceGap and pulls the other edge to stay size apart. Slots 0 and 1 already hold
            // the origin, so point i goes to slots 2i + 2 and 2i + 3.
            for (int i = 0; i < count - 1; i++) {
                if ((i & 2) == 2) {
                    if ((i & 1) == 1) {
                        // IntHolder carries the gap counter into advanceGap and back, because the
                        // counter must persist across the whole loop.
                        IntHolder cursor = new IntHolder(gap);
                        high += advanceGap(cursor);
                        gap = cursor.get();
                        low = high - size;
                    }
                    int index = i * 2;
                    points[index + 2] = high;
                    points[index + 3] = PointPacker.unpackY(start) - (size / 2.0f);
                } else {
                    if ((i & 1) == 1) {
                        IntHolder cursor = new IntHolder(gap);
                        low += advanceGap(cursor);
                        gap = cursor.get();
                        high = low + size;
                    }
                    int index = i * 2;
                    points[index + 2] = low;
                    points[index + 3] = PointPacker.unpackY(start) + (size / 2.0f);
                }
            }
        } else {
            // Same pattern with the axes swapped: the side offsets apply to x and the advancing
            // edges to y.
            float low = PointPacker.unpackY(origin);
            float high = low + size;
            int gap = 0;
            for (int i = 0; i < count - 1; i++) {
                if ((i & 2) == 2) {
                    if ((i & 1) == 1) {
                        IntHolder cursor = new IntHolder(gap);
                        high += advanceGap(cursor);
                        gap = cursor.get();
                        low = high - size;
                    }
                    int index = i * 2;
                    points[index + 2] = Float.intBitsToFloat((int) start) - (size / 2.0f);
                    points[index + 3] = high;
                } else {
                    if ((i & 1) == 1) {
                        IntHolder cursor = new IntHolder(gap);
                        low += advanceGap(cursor);
                        gap = cursor.get();
                        high = low + size;
                    }
                    int index = i * 2;
                    points[index + 2] = Float.intBitsToFloat((int) start) + (size / 2.0f);
                    points[index + 3] = low;
                }
            }
        }
        path.addChild(new Subpath(points));
        // The bracket's box uses width itself, not width + 1.5 as the line and hook builders do.
        addBoxOutline(pathNode, start, span, width, horizontal);
        return pathNode;
    }

    /**
     * Two parallel zigzags, each with half of width as its step, offset by a quarter of width on
     * either side of the axis.
     */
    public static PathNode createHookPath(long start, long end, float width, Color2 color, boolean horizontal) {
        PathNode pathNode = new PathNode(new StrokeStyle(color));
        float span = computeSpan(start, end, horizontal);
        long first;
        long second;
        if (horizontal) {
            int xBits = (int) start;
            first = PointPacker.packFloats(Float.intBitsToFloat(xBits), PointPacker.unpackY(start) - (width * 0.25f));
            second = PointPacker.packFloats(Float.intBitsToFloat(xBits), PointPacker.unpackY(start) + (width * 0.25f));
        } else {
            int xBits = (int) start;
            first = PointPacker.packFloats(Float.intBitsToFloat(xBits) - (width * 0.25f), PointPacker.unpackY(start));
            second = PointPacker.packFloats(Float.intBitsToFloat(xBits) + (width * 0.25f), PointPacker.unpackY(start));
        }
        pathNode.addChild(createTickPath(first, span, 0.5f * width, horizontal));
        pathNode.addChild(createTickPath(second, span, width * 0.5f, horizontal));
        addBoxOutline(pathNode, start, span, width + 1.5f, horizontal);
        return pathNode;
    }

    /**
     * Signed distance along the chosen axis; it is negative when end lies before start.
     */
    public static float computeSpan(long start, long end, boolean horizontal) {
        return horizontal ? Float.intBitsToFloat((int) end) - Float.intBitsToFloat((int) start) : PointPacker.unpackY(end) - PointPacker.unpackY(start);
    }

    /**
     * Counter-driven step length: each call increments the counter and returns 2.25 when it
     * reaches 5 or 6, otherwise 0.75; reaching 6 also resets it to 0. Starting from 0, six calls
     * return 0.75, 0.75, 0.75, 0.75, 2.25, 2.25, and then the cycle repeats.
     */
    public static float advanceGap(IntHolder gapCursor) {
        gapCursor.set(gapCursor.get() + 1);
        if (gapCursor.get() % 5 == 0) {
            return 2.25f;
        }
        if (gapCursor.get() % 6 == 0) {
            gapCursor.set(0);
            return 2.25f;
        }
        return 0.75f;
    }

    // Builds a zigzag polyline along the span, alternating to either side of the axis.
    public static Path2 createTickPath(long origin, float length, float step, boolean horizontal) {
        Path2 path = new Path2();
        // One point per whole step plus the origin and a final point. Example: length 10 and step
        // 2 give 7 points. The loop fills points 1 to 6: the first lies half a step past the
        // origin and each next one a full step further, with the cross offset alternating +1 for
        // even i and -1 for odd i.
        int count = ((int) (length / step)) + 2;
        float[] points = new float[count * 2];
        int xBits = (int) origin;
        points[0] = Float.intBitsToFloat(xBits);
        points[1] = PointPacker.unpackY(origin);
        if (horizontal) {
            for (int i = 0; i < count - 1; i++) {
                int index = i * 2;
                float x = Float.intBitsToFloat(xBits) + i * step;
                float half = step / 2.0f;
                points[index + 2] = x + half;
                if (MathUtil.isEven(i)) {
                    points[index + 3] = PointPacker.unpackY(origin) + half;
                } else {
                    points[index + 3] = PointPacker.unpackY(origin) - half;
                }
            }
        } else {
            for (int i = 0; i < count - 1; i++) {
                if (MathUtil.isEven(i)) {
                    points[i * 2 + 2] = Float.intBitsToFloat(xBits) + step / 2.0f;
                } else {
                    points[i * 2 + 2] = Float.intBitsToFloat(xBits) - step / 2.0f;
                }
                points[i * 2 + 3] = PointPacker.unpackY(origin) + i * step + step / 2.0f;
            }
        }
        path.addChild(new Subpath(points));
        return path;
    }

    /**
     * A plain straight segment between the two packed points with the caller's stroke, with no box
     * or zigzag.
     */
    public static PathNode createStyledLine(long start, long end, StrokeStyle strokeStyle) {
        PathNode line = PathNode.ofPoint(start, end);
        line.setShape(strokeStyle);
        return line;
    }

    /**
     * The rectangle starts at origin and runs length along the axis, with thickness split evenly
     * on both sides of it.
     */
    public static void addBoxOutline(PathNode pathNode, long origin, float length, float thickness, boolean horizontal) {
        pathNode.setParent(PathNode.ofRect(horizontal ? new Rect2(Float.intBitsToFloat((int) origin), PointPacker.unpackY(origin) - (thickness / 2.0f), length, thickness) : new Rect2(Float.intBitsToFloat((int) origin) - (thickness / 2.0f), PointPacker.unpackY(origin), thickness, length)));
    }
}
