/*
 * Builds the shapes drawn at both ends of each open path of a PathNode. buildLineEnds sets up one
 * visitor from the line-end settings and the node's stroke, then calls applyEnd twice per open
 * child path: once for the start and once for the end. applyEnd picks a segment and dispatches it
 * back to visitSubpath or visitCubicBezier, which find the end point and direction angle and call
 * drawLineEnd. drawLineEnd puts transformed built-in shapes into outline and custom copies into
 * decorations. buildLineEnds then turns both into simplified nodes for the caller's list, and
 * atStart must be set before each dispatch.
 */
package app.core;

import java.util.ArrayList;
import java.util.Objects;

// Visitor that builds the line-end shapes at the ends of open paths.
public final class LineEndRenderer extends DocumentVisitor2
{
    /**
     * Adds one CubicBezier per row of the path table of a 360-degree ellipse whose start is (-1.5,
     * -1.5) and whose end is (3, 3); drawLineEnd later scales these pieces to size.
     */
    public static void addCircle(ArrayList<AbstractPreparedPaint> ret)
    {
        PropertyStore shape = new PropertyStore();
        shape.setStart(PointPacker.packFloats(-1.5f, -1.5f));
        shape.setEnd(FloatBits.packFloats(3, 3));
        shape.setStartAngle(0);
        shape.setSweepAngle(360);
        LongTable2 path = shape.toPath();
        for (int i = 0; i < path.rows(); i++)
            ListUtils.addAndGetIndex(ret, new CubicBezier(path, i));
    }

    /**
     * Adds a 180-degree arc from startAngle whose start is location minus half of strokeWidth on
     * each axis and whose end is (strokeWidth, strokeWidth). Location's x is its low 32 bits read
     * as a float. Only the bracket case calls this, after strokeWidth has been set.
     */
    public final void addArc(ArrayList<AbstractPreparedPaint> ret, long location, double startAngle)
    {
        float x = Float.intBitsToFloat((int) location);
        float y = PointPacker.unpackY(location);
        PropertyStore shape = new PropertyStore();
        shape.setStart(PointPacker.packFloats(x - strokeWidth * 0.5f, y - strokeWidth * 0.5f));
        shape.setEnd(FloatBits.packFloats(strokeWidth, strokeWidth));
        shape.setStartAngle(startAngle);
        shape.setSweepAngle(180);
        LongTable2 path = shape.toPath();
        for (int i = 0; i < path.rows(); i++)
            ListUtils.addAndGetIndex(ret, new CubicBezier(path, i));
    }

    // Builds the line ends of the open paths of a context and adds them to the list.
    public static void buildLineEnds(ArrayList<PathNode> ref, PathNode pag, Spacing lineEnds) throws Exception
    {
        // Nothing is built without settings or a stroke shape, because the shape supplies the
        // brush, the scale and the owner copy.
        if (lineEnds == null || pag.getShape() == null)
            return;

        LineEndRenderer visitor = new LineEndRenderer();
        visitor.segments = lineEnds.copy();
        if (!hasEndType(visitor.segments))
            return;

        pag.visitChildren(new PreparingVisitor());

        visitor.outline = new PathNode();
        visitor.outline.setStyle(pag.getShape().getBrush());
        // Stroke width is at least 0.75: a ratio of 0.5 gives 0.75, and a ratio of 2 gives 2.
        visitor.strokeWidth = !(visitor.segments.getRatio() <= 0.75f) ? visitor.segments.getRatio() : 0.75f;
        // The shape's scale becomes the margin in applyEnd, the size a segment's bounds must reach
        // before it carries the end.
        float scale = pag.getShape() == null ? 0 : pag.getShape().getScale();
        visitor.decorations = new ArrayList<PathNode>();
        // Copy of the stroke with dash style 0; drawLineEnd takes its brush, or clones it, for
        // custom decorations.
        visitor.owner = pag.getShape().deepCopy();
        visitor.owner.setDashStyle(0);
        for (int i = 0; i < pag.childCount(); i++)
        {
            Path2 path = (Path2) pag.getChild(i);
            // Closed paths have no ends and empty paths have no segments, so both are skipped.
            if (path.isClosed() || path.childCount() == 0)
                continue;
            // The start is done before the final end, and atStart tells every later step which end
            // and which settings, primary or secondary, apply.
            visitor.atStart = true;
            visitor.applyEnd(path, scale);
            visitor.atStart = false;
            visitor.applyEnd(path, scale);
        }

        if (visitor.outline.childCount() == 0 && visitor.decorations.size() == 0)
            return;

        // Decorations are appended before the outline shapes; each outline child is wrapped in its
        // own node with the stroke's brush and no shape, then simplified.
        ref.ensureCapacity(ref.size() + visitor.outline.childCount() + visitor.decorations.size());
        for (int i = 0; i < visitor.decorations.size(); i++)
            ListUtils.addAndGetIndex(ref, PathSimplifier.simplify(visitor.decorations.get(i), false));
        for (int i = 0; i < visitor.outline.childCount(); i++)
        {
            PathNode single = new PathNode();
            single.addChild(visitor.outline.getChild(i));
            if (pag.getShape() != null) single.setStyle(pag.getShape().getBrush());
            single.setShape(null);
            ListUtils.addAndGetIndex(ref, PathSimplifier.simplify(single, false));
        }
    }

    /**
     * True unless there is exactly one setting and both its primary and secondary types are 0;
     * null settings count as none.
     */
    public static boolean hasEndType(Spacing lineStyle)
    {
        if (lineStyle == null)
            return false;
        return lineStyle.getCount() != 1 || lineStyle.getPrimary().getType() != 0 || lineStyle.getSecondary().getType() != 0;
    }
    
    /**
     * Direction of a vector in degrees, 0 along negative y and growing toward positive x: (0, -1)
     * gives 0, (1, 0) gives 90, (0, 1) gives 180 and (-1, 0) gives 270. A zero vector would divide
     * by zero, and both callers avoid passing one.
     */
    public static float angleOf(long point)
    {
        float angle = -PointPacker.unpackY(point);
        float angleBase = (float) Math.sqrt(Float.intBitsToFloat((int) point) * Float.intBitsToFloat((int) point) + PointPacker.unpackY(point) * PointPacker.unpackY(point));
        angle = (float) MathUtil.radiansToDegrees(Math.acos(angle / angleBase));
        return Float.intBitsToFloat((int) point) < 0 ? 360f - angle : angle;
    }

    private static final int ENDTYPE_BRACKET = 5;

    public Spacing segments;
    public PathNode outline;
    public boolean atStart;
    public StrokeStyle owner;
    public float strokeWidth;
    public ArrayList<PathNode> decorations;

    /**
     * Primary settings belong to the start of a path and secondary settings to its end.
     */
    public final int getEndType()
    {
        return (atStart ? segments.getPrimary() : segments.getSecondary()).getType();
    }

    @Override
    public final void visitSubpath(Subpath subpath)
    {
        // need at least 2 points to be a line
        if (subpath.getPoints().getSize() < 2)
            return;
        int endType = getEndType();
        if (endType == 0)
            return;
        int endIndex = LineMetrics.endIndexFor(subpath, atStart);
        long endPoint = subpath.getPoints().get(endIndex);
        int index, size;
        if (atStart)
        {
            // The end's length and width settings serve as row and column indexes into the
            // LineMetrics tables.
            index = segments.getPrimary().getLength();
            size = segments.getPrimary().getWidth();
        }
        else
        {
            index = segments.getSecondary().getLength();
            size = segments.getSecondary().getWidth();
        }
        // When clipSegmentToLength returns false, this segment gets no line end.
        float length = StrokeGeometry.lineEndLength(endType, strokeWidth, index, size, LineMetrics.scaleFor(atStart, segments));
        if (!StrokeGeometry.clipSegmentToLength(subpath, endType, length, atStart))
            return;
        // the direction point depends on the sign of the end length
        long directionPoint;
        if (length < 0)
        {
            directionPoint = subpath.getPoints().get(atStart ? 2 : subpath.getPoints().getSize() - 3);
        }
        else
        {
            directionPoint = subpath.getPoints().get(atStart ? 0 : subpath.getPoints().getSize() - 1);
        }
        // If the chosen point coincides with the end point, the next point after endIndex (at the
        // start) or the one before it (at the end) gives the direction.
        if (PointPacker.equalPoints(directionPoint, endPoint))
        {
            directionPoint = subpath.getPoints().get(endIndex + (atStart ? 1 : -1));
        }
        // diff points from the direction point to the end point; a zero vector gives angle 0
        // instead of reaching angleOf.
        long diff = PointPacker.packFloats(Float.intBitsToFloat((int) endPoint) - Float.intBitsToFloat((int) directionPoint), PointPacker.unpackY(endPoint) - PointPacker.unpackY(directionPoint));
        float angle;
        if (Float.intBitsToFloat((int) diff) == 0 && PointPacker.unpackY(diff) == 0)
            angle = 0;
        else
            angle = angleOf(diff);
        drawLineEnd(endPoint, angle, index, size);
    }

    @Override
    public final void visitCubicBezier(CubicBezier curve)
    {
        int endType = getEndType();
        if (endType == 0)
            return;
        // The start walks the controls in the order 0 to 3, and the end walks them from 3 down to
        // 0.
        long[] pt = new long[4];
        pt[0] = curve.getControl0();
        pt[1] = curve.getControl1();
        pt[2] = curve.getControl2();
        pt[3] = curve.getControl3();
        int index, size, first, step;
        if (atStart)
        {
            first = 0;
            step = 1;
            index = segments.getPrimary().getLength();
            size = segments.getPrimary().getWidth();
        }
        else
        {
            first = 3;
            step = -1;
            index = segments.getSecondary().getLength();
            size = segments.getSecondary().getWidth();
        }

        long endPoint = pt[first];
        // The loop stops once next reaches 0 or 3, so directionPoint is at most the far end point.
        int next = first + step;
        long directionPoint = pt[next];
        // skip control points that coincide with the end point
        for (; PointPacker.equalPoints(endPoint, directionPoint) && next > 0 && next < 3; next += step, directionPoint = pt[next])
        {
        }
        long userDiff = PointPacker.packFloats(Float.intBitsToFloat((int) endPoint) - Float.intBitsToFloat((int) directionPoint), PointPacker.unpackY(endPoint) - PointPacker.unpackY(directionPoint));
        // A horizontal tangent is checked against the chord from this end to the other end. If
        // that chord is vertical or its slope exceeds 30 in size, the direction comes from the
        // curve point at 0.075 (start) or 0.925 (end).
        if (PointPacker.unpackY(userDiff) == 0)
        {
            Line edge = new Edge(atStart ? curve.getControl0() : curve.getControl3(), atStart ? curve.getControl3() : curve.getControl0());
            if (edge.isVertical() || Math.abs(edge.getSlope()) > 30)
            {
                // use a point near the first or last end of the curve
                long near = curve.interpolateAt(atStart ? 0.075F : 0.925F);
                userDiff = PointPacker.packFloats(Float.intBitsToFloat((int) endPoint) - Float.intBitsToFloat((int) near), PointPacker.unpackY(endPoint) - PointPacker.unpackY(near));
            }
        }
        // A zero vector has no direction, so no end is drawn and offsetCurve is not called.
        if (PointPacker.isZero(userDiff))
            return;

        // The end is placed at the original end point before offsetCurve is applied with this
        // end's line-end length.
        drawLineEnd(endPoint, angleOf(userDiff), index, size);
        StrokeGeometry.offsetCurve(curve, StrokeGeometry.lineEndLength(endType, strokeWidth, index, size, LineMetrics.scaleFor(atStart, segments)), atStart);
    }

    /**
     * Children are measured from the current end inward, and the first whose bounds reach margin
     * in width or height receives the visitor. If none does, found stays 0 and the outermost child
     * is used. Example at the end with children A, B, C: C is too small and B is large, so found
     * is 1 and the child index is 3 - 1 - 1 = 1, which is B.
     */
    public final void applyEnd(Path2 path, float margin) throws Exception
    {
        Rect2 bounds;
        // first child, counted from the current end, whose bounds reach the margin
        ContentRenderer renderer = new ContentRenderer();
        int iLimit = path.childCount();
        int found = 0;
        for (int i = 0; i < iLimit; i++)
        {
            bounds = renderer.renderContent(atStart ? path.getChild(i) : path.getChild(iLimit - i - 1));
            if (bounds.getWidth() >= margin || bounds.getHeight() >= margin)
            {
                found = i;
                break;
            }
        }
        path.getChild(atStart ? found : iLimit - found - 1).accept(this);
    }

    public final void drawLineEnd(long user, float angle, int index, int size)
    {
        // The size factor is strokeWidth raised to at least 2, so with strokeWidth 1 a type-1 end
        // is scaled on x by scales[index] * 2.
        float end = strokeWidth;
        Path2 root = new Path2();
        ArrayList<AbstractPreparedPaint> segments = new ArrayList<AbstractPreparedPaint>();
        if (end <= 2)
            end = 2;
        int type = getEndType();
        root.setClosed(true);

        // Per-axis scale factors chosen by the end's length and width settings; the bracket case
        // resets both to 1.
        float scaleX = LineMetrics.scales[index];
        float scaleY = LineMetrics.scales[size];
        switch (type)
        {
            case 1:
                ListUtils.addAndGetIndex(segments, new Subpath(LineMetrics.shapeA));
                break;
            case 2:
                ListUtils.addAndGetIndex(segments, new Subpath(LineMetrics.shapeB));
                break;
            case 3:
                ListUtils.addAndGetIndex(segments, new Subpath(LineMetrics.shapeC));
                break;
            case 4:
                addCircle(segments);
                break;
            case ENDTYPE_BRACKET:
                // Bracket: d6 is 3.5 times the stroke width floored at 2, and d10 is 1154/2000 of
                // d6. With strokeWidth 1, d6 = 7 and d10 ≈ 4.04, so pair = (offx * 3.79, offy *
                // 7.43).
                long offs = LineMetrics.packed[index][size];
                float offx = Float.intBitsToFloat((int) offs);
                float offy = FloatBits.unpackHighFloat(offs);
                float d6 = strokeWidth < 2 ? 2 : strokeWidth;

                d6 *= 3.5f;
                float d10 = 1154f / 2000f * d6;
                // The bracket is built from a point at the origin, an arc at pair, a point at (0,
                // d12) and an arc at pair mirrored in x.
                ListUtils.addAndGetIndex(segments, new Subpath(new float[]
                {
                        0, 0
                }));

                long pair = PointPacker.packFloats(offx * (d10 - 0.25f * strokeWidth), offy * (d6 + 0.433f * strokeWidth));
                // Bracket pieces are already sized from strokeWidth, so the final transform must
                // not scale them again.
                scaleX = scaleY = end = 1;
                addArc(segments, pair, 330);
                float d12 = strokeWidth * 2f * LineMetrics.factors[index][size];
                ListUtils.addAndGetIndex(segments, new Subpath(new float[]
                        {
                                0, d12
                        }));
                addArc(segments, PointPacker.packFloats(-Float.intBitsToFloat((int) pair), PointPacker.unpackY(pair)), 30);
                break;
            case 6:
                // Custom decoration: mode 0 copies a stored path into decorations, mode 1 draws
                // nothing, and any other mode throws.
                ScaledState decoration;
                if (atStart)
                {
                    decoration = this.segments.getPrimary().getStyle();
                }
                else
                {
                    decoration = this.segments.getSecondary().getStyle();
                }
                switch (decoration.getMode())
                {
                    case 0:
                        LineStyle style = (LineStyle) decoration;
                        // A LineStyle without a state path throws NullPointerException here.
                        Objects.requireNonNull(style.getState(), "path");
                        PathNode cAst = style.getState().deepCopy();
                        if (cAst.getTransform() == null)
                            cAst.setMatrix(new AffineTransform());
                        // The decoration is turned by angle minus 180 degrees, normalized, then
                        // scaled by strokeWidth times getScale and moved to user.
                        float adjusted = MathUtil.normalizeAngle(angle - 180f);
                        AffineTransform matrix = new AffineTransform();
                        float scale = strokeWidth * style.getScale();
                        matrix.scaleWith(scale, scale, 1);
                        matrix.rotateWith(adjusted, 1);
                        matrix.translateWith(Float.intBitsToFloat((int) user), PointPacker.unpackY(user), 1);
                        matrix.copyFrom(cAst.getTransform());
                        cAst.applyMatrix(matrix);
                        cAst.setMatrix(null);
                        // When enabled, the copy gets the owner's brush as its style and no shape.
                        // Otherwise its shape is a copy of owner, with scale multiplied by the
                        // style's scale and four properties taken from the style's caps, line join
                        // and miter limit, and its style is null.
                        if (style.isEnabled())
                        {
                            cAst.setShape(null);
                            if (owner != null)
                                cAst.setStyle(owner.getBrush());
                        }
                        else
                        {
                            cAst.setShape(owner.deepCopy());
                            if (cAst.getShape() != null)
                            {
                                cAst.getShape().setScale(cAst.getShape().getScale() * style.getScale());
                                cAst.getShape().setRenderHint(style.getStartCap());
                                cAst.getShape().setDashIndex(style.getEndCap());
                                cAst.getShape().setPhase(style.getLineJoin());
                                cAst.getShape().setMiterLimit(style.getMiterLimit());
                            }
                            cAst.setStyle(null);
                        }
                        // Custom decorations never enter segments, so nothing from this case
                        // reaches outline.
                        ListUtils.addAndGetIndex(decorations, cAst);
                        break;
                    case 1:
                        return;
                    default:
                        throw new IllegalArgumentException();
                }
                break;
            case 0:
                break;
            default:
                throw new IllegalStateException("Unknown line end type.");
        }
        // Type 0 and custom decorations leave segments empty, so they add nothing to outline.
        if (segments.size() == 0)
            return;

        // A single transform places every piece: a scale by scaleX and scaleY times end, a shift
        // along y by strokeWidth times offsets[index][size] for brackets only, a rotation by angle
        // and a move to user. Each piece must be Transformable or the cast fails.
        AffineTransform adjusted = new AffineTransform();
        adjusted.scaleWith(scaleX * end, scaleY * end, 0);
        adjusted.translateWith(0, type != ENDTYPE_BRACKET ? 0 : strokeWidth * LineMetrics.offsets[index][size], 1);
        adjusted.rotateWith(angle, 1);
        adjusted.translateWith(Float.intBitsToFloat((int) user), PointPacker.unpackY(user), 1);
        for (int i = 0; i < segments.size(); i++)
        {
            AbstractPreparedPaint item = segments.get(i);
            ((Transformable) item).transform(adjusted);
            root.addChild(item);
        }
        // All pieces of one end share a closed Path2, which becomes one outline child.
        outline.addChild(root);
    }
}
