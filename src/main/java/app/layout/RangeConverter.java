package app.layout;

import app.core.CubicBezier;
import app.core.DocumentVisitor2;
import app.core.LineStroker;
import app.core.LongList3;
import app.core.Path2;
import app.core.PathNode;
import app.core.Subpath;

/**
 * Turns the geometry of a path node into outline ranges: one CurvePath per Path2, with curves
 * flattened into line segments. A stroke with a width adds the outline of the stroke, merged with
 * the filled area, so the ranges cover everything the node paints. The node's own matrix is
 * applied; enclosing transforms are the caller's.
 */
public final class RangeConverter extends DocumentVisitor2 {
    /**
     * Line segments per cubic curve.
     */
    public static final int CURVE_STEPS = 16;

    public RangeList result = new RangeList();
    public CurvePath current;

    public static RangeList convert(PathNode node) throws Exception {
        RangeConverter converter = new RangeConverter();
        node.visitChildren(converter);
        // A stroke of zero width adds nothing to the filled area.
        if (node.getShape() != null && node.getShape().getScale() > 0.0f) {
            LineStroker.strokePath(node).visitChildren(converter);
        }
        converter.result.applyAll(node.getTransform());
        return converter.result;
    }

    @Override
    public final void enterPath2(Path2 path) {
        current = new CurvePath();
    }

    @Override
    public final void exitPath2(Path2 path) {
        // A point or a line encloses nothing; only its stroke outline can add area.
        if (current.pointCount() >= 3) {
            result.mergeAdd(current);
        }
        current = null;
    }

    @Override
    public final void visitSubpath(Subpath subpath) {
        LongList3 points = subpath.getPoints();
        for (int i = 0; i < points.getSize(); i++) {
            addPoint(points.get(i));
        }
    }

    @Override
    public final void visitCubicBezier(CubicBezier curve) {
        addPoint(curve.getControl0());
        for (int i = 1; i <= CURVE_STEPS; i++) {
            addPoint(curve.interpolateAt((float) i / CURVE_STEPS));
        }
    }

    /**
     * Appends a point, skipping a repeat of the last one (consecutive segments share endpoints).
     */
    public final void addPoint(long point) {
        int count = current.pointCount();
        if (count > 0 && current.getPoint(count - 1).getValue() == point) {
            return;
        }
        current.addPackedPoint(point);
    }
}
