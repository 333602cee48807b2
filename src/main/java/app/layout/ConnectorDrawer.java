/*
 * Draws a leader line from a label placement to its label bounds and adds it as a child of chart
 * settings slot 21. drawConnector chooses where the line starts. For most placement indexes it
 * starts at the anchor. For indexes 7, 8, 9 and 12 it starts at the end point of a PropertyStore
 * shape built from the anchor box and the placement angle, and the line can be skipped by a
 * visibility test. computeRoute turns that start into two or three packed points: a direct line to
 * the nearer top or bottom midpoint of the bounds, or an elbow through a stub beside them.
 * drawPolyline builds a styled PathNode from those points and attaches it.
 */
package app.layout;

import app.core.PropertyStore;
import app.core.BoundsEncoder;
import app.core.MathUtil;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.Rect2;

public final class ConnectorDrawer {
    public static void drawConnector(LabelPlacement p) throws Exception {
        int index = p.getIndex();
        // Indexes other than 7, 8, 9 and 12 route straight from the anchor and skip both
        // visibility tests below.
        if (!(index == 7 || index == 8 || index == 9 || index == 12)) {
            drawPolyline(p, computeRoute(p.getAnchor(), p));
            return;
        }
        boolean onCenter = p.getIndex() == 9;
        // For index 9 the shape is built on the anchor box passed through Rect2.inflate with minus
        // half the start-to-end distance on both axes; the other three indexes use the box
        // unchanged.
        float halfDistance = BoundsEncoder.distance(p.getStartPoint(), p.getEndPoint()) / 2.0f;
        Rect2 shapeBounds = onCenter ? Rect2.inflate(p.getAnchorBox(), -halfDistance, -halfDistance) : p.getAnchorBox();
        PropertyStore arcShape = new PropertyStore(shapeBounds, 0.0d, p.getAngle());
        // From here on the route starts at the shape's end point, not at the anchor.
        long startPoint = arcShape.getEndPoint();
        long[] polylinePoints = computeRoute(startPoint, p);
        if (onCenter) {
            // The radius for the sector test is the distance from the shape's center to the
            // placement's start point.
            float radius = BoundsEncoder.distance(arcShape.getCenter(), p.getStartPoint());
            long[] corners = BoundsEncoder.packCorners(p.getBounds());
            long labelBounds = BoundsEncoder.packCenter(p.getAnchorBox());
            float halfWidth = p.getAnchorBox().getWidth() / 2.0f;
            float halfHeight = p.getAnchorBox().getHeight() / 2.0f;
            // If ArcRenderer.isInsideSector reports any of the four packed corners of the label
            // bounds against the box center, start angle, sweep, half sizes and radius, no line is
            // drawn.
            if (ArcRenderer.isInsideSector(corners[0], labelBounds, p.getStartAngle(), p.getSweepAngle(), halfWidth, halfHeight, radius) || ArcRenderer.isInsideSector(corners[1], labelBounds, p.getStartAngle(), p.getSweepAngle(), halfWidth, halfHeight, radius) || ArcRenderer.isInsideSector(corners[2], labelBounds, p.getStartAngle(), p.getSweepAngle(), halfWidth, halfHeight, radius) || ArcRenderer.isInsideSector(corners[3], labelBounds, p.getStartAngle(), p.getSweepAngle(), halfWidth, halfHeight, radius)) {
                return;
            }
        } else {
            // computeRoute returns two or three points, so index 1 always exists here; it is the
            // route's second point.
            long next = polylinePoints[1];
            // The first atan2 gives the direction from the start point toward the shape's center,
            // the second the direction from the route's second point back to the start. The low 32
            // bits of a packed point hold x as float bits, and unpackY reads y.
            double startAngle = Math.atan2(PointPacker.unpackY(arcShape.getCenter()) - PointPacker.unpackY(startPoint), Float.intBitsToFloat((int) arcShape.getCenter()) - Float.intBitsToFloat((int) startPoint));
            double endAngle = Math.atan2(PointPacker.unpackY(startPoint) - PointPacker.unpackY(next), Float.intBitsToFloat((int) startPoint) - Float.intBitsToFloat((int) next));
            // When the difference of the two directions, passed through MathUtil.normalizeDegrees,
            // exceeds 90, the line is dropped.
            if (MathUtil.normalizeDegrees(Math.abs(startAngle - endAngle)) > 90.0d) {
                return;
            }
        }
        drawPolyline(p, polylinePoints);
    }

    public static void drawPolyline(LabelPlacement p, long... points) throws Exception {
        // Fewer than two points cannot form a line, so nothing is added.
        if (points.length < 2) {
            return;
        }
        PathNode line = PathNode.ofPoints(points, false, false);
        // Styling takes the label's list, the chart helper's text layout and the label's index;
        // the third argument is passed as null.
        PointFactory.applyCellStyle(line, p.getLabel().getOrCreateList(), null, p.getChartSettings().getHelper().getTextLayout(), p.getLabel().getIndex());
        p.getChartSettings().slot(21).addChild(line);
    }

    public static long[] computeRoute(long anchor, LabelPlacement p) throws Exception {
        // A custom offset on the label overrides the style value. A null offset and a stored NaN
        // are treated alike, and both fall back to the border style float.
        float dy = p.getLabel().getCustomOffset() != null ? p.getLabel().getCustomOffset() : Float.NaN;
        if (Float.isNaN(dy)) {
            dy = PointFactory.getStyleFloatD(p.getLabel().getOrCreateBorder(), p.getChartSettings());
        }
        // y is the vertical level of the elbow: the bounds' top plus the offset.
        float y = p.getBounds().getTop() + dy;
        // dx is half the default spacing. The left and right points sit dx outside the bounds'
        // side edges at level y.
        float dx = p.getChartSettings().getHelper().defaultSpacing / 2.0f;
        long left = PointPacker.packFloats(p.getBounds().getLeft() - dx, y);
        long right = PointPacker.packFloats(p.getBounds().getRight() + dx, y);
        // The route heads to the left side only when the anchor is strictly nearer the left point;
        // a tie goes right.
        boolean targetLeft = BoundsEncoder.distance(anchor, left) < BoundsEncoder.distance(anchor, right);
        // The stub lies a further dx outward from the chosen side point, and the target lies dx
        // inward, on the bounds' edge. Example: bounds left 100 and dx 4 give a left point at x
        // 96, a stub at 92 and a target at 100.
        long stub = PointPacker.packFloats((targetLeft ? -dx : dx) + Float.intBitsToFloat((int) (targetLeft ? left : right)), PointPacker.unpackY(left));
        long target = PointPacker.packFloats(Float.intBitsToFloat((int) (targetLeft ? left : right)) + (targetLeft ? dx : -dx), PointPacker.unpackY(left));
        // This is the angle at the stub between the direction to the anchor and the direction to
        // the target.
        double angle = Math.atan2(PointPacker.unpackY(anchor) - PointPacker.unpackY(stub), Float.intBitsToFloat((int) anchor) - Float.intBitsToFloat((int) stub)) - Math.atan2(PointPacker.unpackY(target) - PointPacker.unpackY(stub), Float.intBitsToFloat((int) target) - Float.intBitsToFloat((int) stub));
        double angle2 = MathUtil.smallestAngle(MathUtil.normalizeDegrees(angle));
        // An angle below 90, folded into the 0 to 180 range, replaces the elbow with a two-point
        // line to the midpoint of the bounds' top or bottom edge, whichever is nearer the anchor.
        // A tie picks the top.
        if ((angle2 > 180.0d ? 360.0d - angle2 : angle2) < 90.0d) {
            long top = PointPacker.packFloats(p.getBounds().getLeft() + (p.getBounds().getWidth() / 2.0f), p.getBounds().getTop());
            long bottom = PointPacker.packFloats(p.getBounds().getLeft() + (p.getBounds().getWidth() / 2.0f), p.getBounds().getBottom());
            return new long[]{anchor, BoundsEncoder.distance(anchor, top) > BoundsEncoder.distance(anchor, bottom) ? bottom : top};
        }
        // Otherwise the route runs anchor, stub, target.
        return new long[]{anchor, stub, target};
    }
}
