/*
 * Builds elliptical arc shapes from packed point coordinates and adds them to the target's
 * containers. The static helpers test points against elliptical ring sectors. drawArcSweep splits
 * an arc at quadrant boundaries, emits two side polylines per segment, draws one fill band for
 * segments starting between 0 and 180 degrees, and finally outlines everything through
 * fillSegments. Styles come from the item at the given index in context's children and from the
 * style set of target's helper. leftSteps, rightSteps and stepOffset persist across calls on one
 * instance, so where a segment's side paths are inserted depends on earlier sweeps.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.PropertyStore;
import app.core.ListUtils;
import app.core.MathUtil;
import app.core.Path2;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.Rect2;
import java.util.ArrayList;

public final class ArcRenderer {
    /**
     * Count of side paths inserted for segments starting in [-90, 90) and [90, 270). Each grows by
     * two per pair and shifts the insertion index of later pairs.
     */
    public int leftSteps;
    public int rightSteps;
    /**
     * Total side paths inserted so far, two per non-empty segment. It is the base insertion index
     * into target.
     */
    public int stepOffset;
    public ChartModel context;
    public LayoutContext4 target;

    public ArcRenderer(ChartModel context, LayoutContext4 target) {
        this.context = context;
        this.target = target;
    }

    /**
     * Returns the direction in degrees of the vector point1 minus point2, normalized by MathUtil.
     * A packed point keeps the x float's bits in the low 32 bits, read through the int cast; y is
     * read with PointPacker.unpackY.
     */
    public static double angleBetween(long point1, long point2) {
        long diff = PointPacker.packFloats(Float.intBitsToFloat((int) point1) - Float.intBitsToFloat((int) point2), PointPacker.unpackY(point1) - PointPacker.unpackY(point2));
        return MathUtil.normalizeAngle(MathUtil.toDegrees(Math.atan2(PointPacker.unpackY(diff), Float.intBitsToFloat((int) diff))));
    }

    public static Rect2 adjustForAngle(Rect2 bounds, double degrees) {
        // Only arcs starting below 0 or at 180 or more are shrunk: height loses twice an inset of
        // (1 - height/width) * height / 6, centred. Example: width 200 and height 100 give ratio
        // 0.5 and inset about 8.33, so y grows by 8.33 and height becomes about 83.33. Bounds with
        // equal width and height (ratio 1) are unchanged.
        if (degrees < 0.0 || degrees >= 180.0) {
            float ratio = bounds.getHeight() / bounds.getWidth();
            float inset = ((1.0f - ratio) * bounds.getHeight()) / 6.0f;
            bounds = new Rect2(bounds.getX(), bounds.getY() + inset, bounds.getWidth(), bounds.getHeight() - (inset * 2.0f));
        }
        return bounds;
    }

    /**
     * Uses margin for both radii of the inner hole, so a margin that is effectively zero tests a
     * full sector with no hole.
     */
    public static boolean isInsideSector(long center, long testPoint, double startDegrees, double sweepDegrees, float width, float height, float margin) {
        return isInsideSectorWithWidth(center, testPoint, startDegrees, sweepDegrees, width, height, margin, margin);
    }

    public static boolean isInsideSectorWithWidth(long center, long testPoint, double startDegrees, double sweepDegrees, float outerW, float outerH, float innerW, float innerH) {
        // Width and height act as semi-axes: a point passes when (dx/w)^2 + (dy/h)^2 <= 1.
        if (!isWithinEllipse(center, testPoint, outerW, outerH)) {
            return false;
        }
        // The hole test is skipped when either inner radius is effectively zero, so points near
        // the centre are then not rejected.
        if (!MathUtil.isEffectivelyZero(innerW) && !MathUtil.isEffectivelyZero(innerH) && isWithinEllipse(center, testPoint, innerW, innerH)) {
            return false;
        }
        double angle = angleBetween(center, testPoint);
        double start = startDegrees;
        double sweep = sweepDegrees;
        // A negative sweep is rewritten as the same range running forward: start 90 with sweep -45
        // becomes start 45 with sweep 45.
        if (sweepDegrees < 0.0) {
            start += sweepDegrees;
            sweep = Math.abs(sweepDegrees);
        }
        double normStart = MathUtil.normalizeAngle(start);
        double normEnd = MathUtil.normalizeAngle(normStart + sweep);
        // When the normalized end lies below the normalized start, the range wraps past 360. With
        // start 300 and end 30, angles from 300 to 360 or at most 30 pass.
        if (normStart > normEnd) {
            return (angle >= normStart && angle <= 360.0) || angle <= normEnd;
        }
        return angle >= normStart && angle <= normEnd;
    }

    public static boolean isWithinEllipse(long point, long center, float width, float height) {
        // Squared differences make the argument order irrelevant, so callers may pass centre and
        // point either way round.
        long diff = PointPacker.packFloats(Float.intBitsToFloat((int) point) - Float.intBitsToFloat((int) center), PointPacker.unpackY(point) - PointPacker.unpackY(center));
        return (Float.intBitsToFloat((int) diff) * Float.intBitsToFloat((int) diff)) / (width * width) + (PointPacker.unpackY(diff) * PointPacker.unpackY(diff)) / (height * height) <= 1.0f;
    }

    /**
     * Builds a polyline through the given points with ofPoints flags false and true, styles it
     * like the item at index, and passes inset to ShapeTransformer2.scaleEffect to derive its
     * style. Any empty fill is then cleared.
     */
    public final PathNode createStrokePath(long[] polySides, int index, float inset) throws Exception {
        PathNode shapePath = PathNode.ofPoints(polySides, false, true);
        PointFactory.applyValueStyle(shapePath, context.getChildren().getItem(index), getStyleSet(), index);
        shapePath.setStyle(ShapeTransformer2.scaleEffect(shapePath.getStyle(), inset));
        PointFactory.clearEmptyFill(shapePath);
        return shapePath;
    }

    /**
     * Draws one ring sector: the inner arc from offsetX sweeping offsetY, then, when largeRect is
     * non-empty, a line to the outer arc, that arc, and a line back. With an empty largeRect the
     * shape closes through the inner arc's centre instead, giving a plain wedge. The result is
     * painted into target's top container.
     */
    public final void drawArcFill(double offsetX, double offsetY, Rect2 smallRect, Rect2 largeRect, int index) throws Exception {
        PathNode arcPath = new PathNode();
        Path2 path = new Path2();
        PropertyStore innerArc = new PropertyStore(smallRect, offsetX, offsetY);
        path.addShape(innerArc);
        if (largeRect.isEmpty()) {
            long[] polySides = {innerArc.getEndPoint(), innerArc.getCenter(), innerArc.getStartPoint()};
            path.addPath(polySides, false);
        } else {
            long insetStart = innerArc.getEndPoint();
            // Starting at the inner arc's end angle and sweeping negatively makes the outer edge
            // run backwards. The two arcs and two lines therefore form one continuous closed
            // outline.
            PropertyStore outerArc = new PropertyStore(largeRect, offsetX + offsetY, -offsetY);
            path.addLine(insetStart, outerArc.getStartPoint());
            path.addShape(outerArc);
            path.addLine(outerArc.getEndPoint(), innerArc.getStartPoint());
        }
        path.setClosed(true);
        arcPath.addChild(path);
        PointFactory.applyCellPainting(arcPath, target.peekTop(), context.getChildren().getItem(index), target.getHelper().getPaintBuilder(), index);
    }

    /**
     * offsetX is the start angle and offsetY the sweep. bounds is the outer ellipse, and inset is
     * the y shift that gives the second copy of each arc.
     */
    public final void drawArcSweep(float inset, double offsetX, double offsetY, Rect2 bounds, int index) throws Exception {
        DoublePoint outerArcAngles = new DoublePoint(offsetX, offsetY);
        // Java's % keeps the sign, so a start of -30 stays -30 and falls in quadrant -1, while 400
        // becomes 40.
        double startAngle = outerArcAngles.first % 360.0;
        double endAngle = outerArcAngles.second + startAngle;
        int quadStart = (int) Math.floor(startAngle / 90.0);
        int quadEnd = (int) Math.floor(endAngle / 90.0);
        DoublePoint[] segments;
        // Example: start 80 and sweep 40 give end 120 and quadrants 0 and 1, hence segments (80,
        // 10) and (90, 30). An end exactly on a boundary, such as 180, adds a final zero-sweep
        // segment, which the isNearZero check below keeps out of the side paths.
        if (quadStart == quadEnd) {
            segments = new DoublePoint[] { new DoublePoint(startAngle, outerArcAngles.second) };
        } else {
            // Split the sweep at every quadrant boundary
            segments = new DoublePoint[quadEnd - quadStart + 1];
            double segStart = startAngle;
            for (int q = quadStart; q <= quadEnd; q++) {
                double segEnd = (q + 1) * 90;
                if (segEnd > endAngle) {
                    segEnd = endAngle;
                }
                segments[q - quadStart] = new DoublePoint(segStart, (segEnd - segStart) % 360.0);
                segStart = segEnd % 360.0;
            }
        }
        // The second copy of each arc is the same ellipse translated by inset along y.
        AffineTransform insetTransform = new AffineTransform();
        insetTransform.translate(0.0f, inset);
        PropertyStore[] sectorShapes = new PropertyStore[segments.length];
        // NaN marks that no segment starting in [0, 180) has been seen yet.
        double fillStartAngle = Double.NaN;
        double fillSweep = 0.0;
        for (int s = 0; s < segments.length; s++) {
            DoublePoint seg = segments[s];
            // Only the outer bounds depend on the segment's start angle; the inset bounds follow
            // by translation.
            Rect2 outerBounds = adjustForAngle(bounds, seg.first);
            Rect2 innerBounds = insetTransform.transformBounds(outerBounds);
            PropertyStore outerArc = new PropertyStore(outerBounds, seg.first, seg.second);
            // The inset arc runs from the segment's end back to its start, so its end point lies
            // at the segment's start angle.
            PropertyStore innerArc = new PropertyStore(innerBounds, seg.first + seg.second, -seg.second);
            ArrayList<PathNode> sidePaths = new ArrayList<PathNode>(2);
            // The leading side joins the start-angle points of the outer and inset arcs through
            // both centres; the trailing side does the same at the end angle. They pass 50 and 75
            // respectively to scaleEffect.
            PathNode leadingStroke = createStrokePath(new long[] {
                outerArc.getStartPoint(), outerArc.getCenter(),
                innerArc.getCenter(), innerArc.getEndPoint()
            }, index, 50.0f);
            PathNode trailingStroke = createStrokePath(new long[] {
                outerArc.getEndPoint(), outerArc.getCenter(),
                innerArc.getCenter(), innerArc.getStartPoint()
            }, index, 75.0f);
            // For segments starting in [90, 270) the trailing side is listed before the leading
            // one; otherwise the leading side comes first.
            if (seg.first >= 90.0 && seg.first < 270.0) {
                ListUtils.addAndGetIndex(sidePaths, trailingStroke);
                ListUtils.addAndGetIndex(sidePaths, leadingStroke);
            } else {
                ListUtils.addAndGetIndex(sidePaths, leadingStroke);
                ListUtils.addAndGetIndex(sidePaths, trailingStroke);
            }
            // Zero-sweep segments add no side paths and leave all three counters untouched.
            if (!MathUtil.isNearZero(seg.second)) {
                int labelPosition = 0;
                // The insertion index depends on the start angle: [-90, 90) inserts at stepOffset;
                // [90, 270) at stepOffset minus all left and right steps; 270 or more at
                // stepOffset minus leftSteps; below -90 at 0. Example: after one left pair
                // (leftSteps 2, stepOffset 2), segments starting at 120 or at 300 both insert at
                // 0.
                if (seg.first >= -90.0 && seg.first < 90.0) {
                    labelPosition = stepOffset;
                    leftSteps += 2;
                } else if (seg.first >= 90.0 && seg.first < 270.0) {
                    labelPosition = stepOffset - (leftSteps + rightSteps);
                    rightSteps += 2;
                } else if (seg.first >= 270.0) {
                    labelPosition = stepOffset - leftSteps;
                }
                stepOffset += 2;
                target.insertPaths(labelPosition, sidePaths);
            }
            // Sweeps of segments starting in [0, 180) are summed into one band, whose start is
            // taken from the first such segment.
            if (seg.first >= 0.0 && seg.first < 180.0) {
                fillSweep += seg.second;
                if (Double.isNaN(fillStartAngle)) {
                    fillStartAngle = seg.first;
                }
            }
            sectorShapes[s] = outerArc;
        }
        // The band uses the unadjusted bounds rather than adjustForAngle's. Its outer and inset
        // arcs are joined by two lines into a closed shape, shaded with a gradient spanning both
        // ellipses.
        if (!Double.isNaN(fillStartAngle)) {
            Rect2 insetBounds = insetTransform.transformBounds(bounds);
            PropertyStore fillOuterArc = new PropertyStore(bounds, fillStartAngle, fillSweep);
            PropertyStore fillInnerArc = new PropertyStore(insetBounds, fillStartAngle + fillSweep, -fillSweep);
            PathNode fillNode = new PathNode();
            Path2 fillPath = new Path2();
            fillPath.addShape(fillOuterArc);
            fillPath.addLine(fillOuterArc.getEndPoint(), fillInnerArc.getStartPoint());
            fillPath.addShape(fillInnerArc);
            fillPath.addLine(fillInnerArc.getEndPoint(), fillOuterArc.getStartPoint());
            fillPath.setClosed(true);
            fillNode.addChild(fillPath);
            PointFactory.applyValueStyle(fillNode, context.getChildren().getItem(index), getStyleSet(), index);
            Rect2 combined = Rect2.union(bounds, insetBounds);
            fillNode.setStyle(ShapeTransformer2.createGradient(fillNode.getStyle(), true, combined));
            target.peekTop().add(fillNode);
        }
        // Every outer segment arc, including any zero-sweep one, goes into the outline drawn last.
        fillSegments(sectorShapes, index);
    }

    /**
     * Needs at least one segment. It chains all arcs, then closes from the last end through the
     * first arc's centre to its start, giving a wedge outline. The outline is styled from the item
     * at index, its empty fill cleared, and its shape flags set to 1 before it joins target's top
     * container.
     */
    public final void fillSegments(PropertyStore[] segments, int index) throws Exception {
        PathNode outlineNode = new PathNode();
        Path2 outlinePath = new Path2();
        outlinePath.setClosed(true);
        outlineNode.addChild(outlinePath);
        for (PropertyStore segment : segments) {
            outlinePath.addShape(segment);
        }
        long lastPoint = segments[segments.length - 1].getEndPoint();
        long[] closePoly = { lastPoint, segments[0].getCenter(), segments[0].getStartPoint() };
        outlinePath.addPath(closePoly, false);
        PointFactory.applyValueStyle(outlineNode, context.getChildren().getItem(index), getStyleSet(), index);
        PointFactory.clearEmptyFill(outlineNode);
        outlineNode.getShape().setFlags(1);
        target.peekTop().add(outlineNode);
    }

    public final AxisStyle getStyleSet() {
        return target.getHelper().getCompressedWriter();
    }
}
