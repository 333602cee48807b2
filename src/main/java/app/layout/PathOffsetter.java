/*
 * Offsets vector paths sideways by a distance, producing a parallel outline. A PathNode is walked
 * as a visitor: enterPath2 registers each Path2, visitSubpath and visitCubicBezier offset line
 * runs and curve runs, and exitPath2 joins the ends of closed paths. All walk state lives in the
 * AnimationState context, which each piece reads for the distance and the previous result, then
 * updates so the next piece can be joined or clipped to it. addOffsetShapes splits a dashed stroke
 * into offset shapes per dash pair, and offsetSingle turns a narrow result into a stroked outline.
 */
package app.layout;

import app.core.GraphicsObject;
import app.core.ComponentLocator;
import app.core.CubicBezier;
import app.core.DocumentVisitor2;
import app.core.BoundsEncoder;
import app.core.Line;
import app.core.LineStroker;
import app.core.ListUtils;
import app.core.Path2;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.StrokeStyle;
import app.core.Subpath;
import app.core.Vertex3Buffer;
import java.util.ArrayList;
import java.util.Iterator;

public class PathOffsetter extends DocumentVisitor2 {
    public static float[] emptyFloats = new float[0];
    public ArrayList<PathNode> resultShapes;
    /**
     * Shared by every visitor callback during one walk and replaced at the start of offsetSingle
     * and offsetAsList, so an instance handles one walk at a time.
     */
    public AnimationState context;

    public static PathNode offsetShape(PathNode node, float distance) {
        // A fresh instance is used, so no context carries over between calls; the pair holds 1
        // first and the distance second.
        return new PathOffsetter().offsetSingle(node, new FloatPoint(1.0F, distance));
    }

    // Turns the dash values (fractions of the stroke width) into (length, offset) pairs;
    // fails when a value lies outside [0, 1] or the values are not ascending.
    public static boolean collectSegments(StrokeStyle style, ArrayList<FloatPoint> list) {
        // Dash values are read as start/end pairs, and a trailing odd value adds nothing. For
        // dashes {0.2, 0.6} with scale 10, halfScale is 5; the pair gives length (0.6 - 0.2) * 10
        // = 4 and offset 10 * 0.8 / 2 - 5 = -1, so (4, -1) is added.
        float value = 0.0F;
        float halfScale = style.getScale() / 2.0F;
        float previous = 0.0F;
        int i = 0;
        boolean flag = false;
        while (i < style.getCustomDashes().length) {
            value = style.getCustomDashes()[i];
            if (value < 0.0F || value > 1.0F || value < previous)
                return false;
            if (flag) {
                float length = (value - previous) * style.getScale();
                float offset = style.getScale() * (previous + value) / 2.0F - halfScale;
                list.add(new FloatPoint(length, offset));
                flag = false;
            } else {
                flag = true;
            }
            i++;
            previous = value;
        }
        return true;
    }

    // Decides on which side of the segment the offset goes.
    public final boolean isBefore(long from, long to) {
        // A point is packed in a long: the low 32 bits hold the float bits of x, and
        // PointPacker.unpackY gives y.
        float dx = Float.intBitsToFloat((int) to) - Float.intBitsToFloat((int) from);
        float dy = PointPacker.unpackY(to) - PointPacker.unpackY(from);
        if (this.context.isComplete()) {
            dx *= -1.0F;
            dy *= -1.0F;
        }
        // True for a segment running right, or toward negative y when x is unchanged. (0,0) to
        // (5,3) gives true, (0,0) to (0,-2) gives true and (0,0) to (-1,4) gives false. A complete
        // context flips the answer, except for a zero-length segment, which gives false either
        // way.
        return (dx != 0.0F) ? ((dx > 0.0F)) : ((dy < 0.0F));
    }

    public final void setResultShapes(ArrayList<PathNode> list) {
        this.resultShapes = list;
    }

    /**
     * Joins the new piece to the previous one before recording it. A changed context links their
     * ends; otherwise the new piece is clipped against the end key, the clipped values are applied
     * and the context is reset. Then the result and its source are stored for the next piece.
     */
    public void applyResult(Subpath source, Subpath result) {
        if (this.context.getCurrentValue() != null) {
            if (this.context.isChanged()) {
                CurveOps.linkEnds(result, (Subpath) this.context.getCurrentValue());
            } else {
                Vertex3Buffer buffer = CurveOps.clipChain(result, this.context.getEndKey(), true);
                this.context.applyValues(buffer);
                this.context.reset();
            }
        }
        this.context.setStartEnd(result, source);
    }

    public final void addOffsetShapes(ArrayList<PathNode> list, PathNode node) {
        // The node is passed through unchanged when it has no shape, cap 1, unencodable dashes,
        // dash style 2 with join 2, or dash values that collectSegments rejects.
        if (node.getShape() == null || node.getShape().getCap() == 1) {
            ListUtils.addAndGetIndex(list, node);
            return;
        }
        if (!BoundsEncoder.isEncodable(node.getShape().getCustomDashes())) {
            ListUtils.addAndGetIndex(list, node);
            return;
        }
        if (node.getShape().getDashStyle() == 2 && node.getShape().getJoin() == 2) {
            ListUtils.addAndGetIndex(list, node);
        } else {
            ArrayList<FloatPoint> segments = new ArrayList<>();
            if (!collectSegments(node.getShape(), segments)) {
                ListUtils.addAndGetIndex(list, node);
            } else {
                // Each dash pair adds the whole list returned by offsetAsList, in pair order.
                list.ensureCapacity(list.size() + segments.size());
                Iterator<FloatPoint> iterator = segments.iterator();
                while (iterator.hasNext()) {
                    ListUtils.addAllItems(list, offsetAsList(node, iterator.next()));
                }
            }
        }
    }

    @Override
    public void visitCubicBezier(CubicBezier curve) {
        // computeOffsetPoints reads this count and treats a run as closed only when it is 1 and
        // the context is opaque.
        this.context.setMode(this.context.getMode() + 1);
        CubicBezier[] curves = offsetCurves(curve, this.context.getSourceInfo().getY());
        this.context.getResultSeq().append(curves);
    }

    public Subpath offsetPath(Subpath path, float distance) {
        Subpath result;
        int count = path.getPoints().getSize();
        // An empty run is returned as is and never reaches applyResult, so the context is
        // unchanged.
        if (count <= 0)
            return path;
        if (count != 1) {
            if (count == 2) {
                result = offsetSegment(path, distance);
            } else {
                boolean flag = this.context.isOpaque();
                // A repeated closing point is dropped before offsetting.
                if (PointPacker.equalPoints(path.getPoints().get(0), path.getPoints().get(count - 1))) {
                    // With the duplicate dropped, the wrap-around edge in offsetSegments links the
                    // last real point back to point 0, so a square given as five points with the
                    // first repeated becomes four edges.
                    count--;
                    flag = true;
                }
                ArrayList<Line> lines = new ArrayList<>(count);
                offsetSegments(path, lines, count, distance);
                result = new Subpath(computeOffsetPoints(path, lines, distance), false);
                // Set only after the points are computed, so computeOffsetPoints still sees the
                // opaque value from before this run.
                this.context.setOpaque(flag);
            }
        } else {
            // A single point is moved by the same delta as the previous end point.
            long refPoint = 0L;
            long currentPoint = 0L;
            if (this.context.getEndRef() instanceof CubicBezier) {
                refPoint = ((CubicBezier) this.context.getEndRef()).getControl3();
                CubicBezier current = ComponentLocator.cast(this.context.getCurrentValue(), CubicBezier.class);
                if (current != null)
                    currentPoint = current.getControl3();
            } else if (this.context.getEndRef() instanceof Subpath) {
                refPoint = ((Subpath) this.context.getEndRef()).getPoints().get(((Subpath) this.context.getEndRef()).getPoints().getSize() - 1);
                Subpath current = ComponentLocator.cast(this.context.getCurrentValue(), Subpath.class);
                if (current != null)
                    currentPoint = current.getPoints().get(current.getPoints().getSize() - 1);
            }
            // When the end reference is neither a CubicBezier nor a Subpath, both points stay 0
            // and the lone point does not move.
            float dx = Float.intBitsToFloat((int) currentPoint) - Float.intBitsToFloat((int) refPoint);
            float dy = PointPacker.unpackY(currentPoint) - PointPacker.unpackY(refPoint);
            long point = path.getPoints().get(0);
            long moved = PointPacker.packFloats(Float.intBitsToFloat((int) point) + dx, PointPacker.unpackY(point) + dy);
            result = new Subpath(new long[]{moved}, false);
        }
        applyResult(path, result);
        return result;
    }

    @Override
    public void exitPath2(Path2 path) {
        // Only closed paths with more than one child are joined here; other paths stay as the
        // visit produced them.
        if (path.childCount() > 1 && path.isClosed())
            if (this.context.isActive()) {
                if (this.context.isChanged()) {
                    // Both runs need two points to form their end segments. The shared corner
                    // moves to where the first segment of the last keyframe meets the last segment
                    // of the current run.
                    if (this.context.getLastKeyframe().getPoints().getSize() >= 2 && ((Subpath) this.context.getCurrentValue()).getPoints().getSize() >= 2) {
                        Subpath current = (Subpath) this.context.getCurrentValue();
                        Line first = new Line(this.context.getLastKeyframe().getPoints().get(0), this.context.getLastKeyframe().getPoints().get(1));
                        Line last = new Line(current.getPoints().get(current.getPoints().getSize() - 2), current.getPoints().get(current.getPoints().getSize() - 1));
                        long[] intersection = {0};
                        if (Line.intersectPoint(first, last, intersection, true)) {
                            this.context.getLastKeyframe().getPoints().set(0, intersection[0]);
                            ((Subpath) this.context.getCurrentValue()).getPoints().set(current.getPoints().getSize() - 1, intersection[0]);
                        }
                    }
                } else {
                    Vertex3Buffer buffer = CurveOps.clipChain(this.context.getLastKeyframe(), this.context.getEndKey(), true);
                    this.context.applyValues(buffer);
                }
            } else if (this.context.isChanged()) {
                Vertex3Buffer buffer = CurveOps.clipChain((Subpath) this.context.getCurrentValue(), this.context.getEndTime(), false);
                this.context.applyChannelValues(buffer);
            } else {
                // When trimming uses up the whole chain, a one-point path marks the position;
                // otherwise the start part is applied as channel values and the end part as
                // values.
                NodeRange2 range = CurveOps.trimChain(this.context.getEndTime(), this.context.getEndKey(), true);
                if (range.isFinished()) {
                    this.context.getResultSeq().addPath(new long[]{range.getPosition()}, false);
                } else {
                    Vertex3Buffer first = range.getStartNode();
                    Vertex3Buffer second = range.getEndNode();
                    this.context.applyChannelValues(first);
                    this.context.applyValues(second);
                }
            }
    }

    public PathNode offsetSingle(PathNode node, FloatPoint offset) {
        try {
            this.context = new AnimationState(node, offset);
            node.accept(this);
            PathNode result = this.context.getRootLayer();
            // A result whose scale is below 1 is stroked into an outline; the brush is read first
            // and set back on the stroked path.
            if (result.getShape().getScale() < 1.0F) {
                GraphicsObject brush = result.getShape().getBrush();
                result = LineStroker.strokePath(result);
                result.setStyle(brush);
            }
            return result;
        } catch (Exception e) {
            // Any exception from the walk or from stroking is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    public void appendOffset(ArrayList<PathNode> list, PathNode node) {
        // A separate instance does the work, so this instance's context and result list are left
        // alone.
        new PathOffsetter().addOffsetShapes(list, node);
    }

    public Subpath offsetSegment(Subpath path, float distance) {
        long[] intersection = {0};
        Line line = new Line(path.getPoints().get(0), path.getPoints().get(1));
        // The sign follows isBefore, the same way offsetSegments picks it, so a given direction
        // always shifts to the same side.
        if (isBefore(path.getPoints().get(0), path.getPoints().get(1)))
            distance *= -1.0F;
        Line shifted = line.offsetLine(distance);
        // Each new end is where the shifted line crosses the perpendicular through the matching
        // original end point.
        Line startNormal = line.perpendicularThrough(path.getPoints().get(0));
        Line endNormal = line.perpendicularThrough(path.getPoints().get(1));
        long[] points = {0, 0};
        Line.intersectInto(shifted, startNormal, intersection);
        points[0] = intersection[0];
        Line.intersectInto(shifted, endNormal, intersection);
        points[1] = intersection[0];
        return new Subpath(points, false);
    }

    public ArrayList<PathNode> offsetAsList(PathNode node, FloatPoint offset) {
        try {
            this.context = new AnimationState(node, offset);
            // The first visit fills this fresh context. offsetSingle then installs its own context
            // and walks the node again, and its result is the one appended.
            this.resultShapes = new ArrayList<>();
            node.accept(this);
            ListUtils.addAndGetIndex(this.resultShapes, offsetSingle(node, offset));
            return this.resultShapes;
        } catch (Exception e) {
            // Any failure yields a one-item list holding an empty PathNode rather than an
            // exception.
            ArrayList<PathNode> list = new ArrayList<>();
            list.add(new PathNode());
            return list;
        }
    }

    public final void setContext(AnimationState context) {
        this.context = context;
    }

    public final void offsetSegments(Subpath path, ArrayList<Line> list, int count, float distance) {
        for (int index = 0; index < count; index++) {
            boolean last = (index == count - 1);
            // One shifted line per edge, the last edge running from point count - 1 back to point
            // 0, so n points give n lines even for an open run.
            list.add(new Line(path.getPoints().get(index), path.getPoints().get(last ? 0 : (index + 1))).offsetLine(isBefore(path.getPoints().get(index), path.getPoints().get(last ? 0 : (index + 1))) ? (-1.0F * distance) : distance));
        }
    }

    public final long[] computeOffsetPoints(Subpath path, ArrayList<Line> list, float distance) {
        long[] result = new long[list.size()];
        long[] corner = {0};
        for (int i = 0; i < list.size(); i++) {
            int next = (i == list.size() - 1) ? 0 : (i + 1);
            Line line = list.get(i);
            long[] intersection = {0};
            long[] ends = new long[2];
            boolean flag = (i == path.getPoints().getSize() - 1);
            long start = path.getPoints().get(i);
            long end = path.getPoints().get(flag ? 0 : (i + 1));
            Line startNormal = (new Line(start, end)).perpendicularThrough(start);
            Line endNormal = (new Line(start, end)).perpendicularThrough(end);
            Line.intersectInto(line, startNormal, intersection);
            ends[0] = intersection[0];
            Line.intersectInto(line, endNormal, intersection);
            ends[1] = intersection[0];
            // A run counts as closed only when the context is opaque and its mode is 1.
            boolean closed = (this.context.isOpaque() && this.context.getMode() == 1);
            boolean found = Line.intersectPoint(list.get(i), list.get(next), corner, true);
            result[next] = corner[0];
            if (i == 0)
                result[0] = ends[0];
            if (i == result.length - 2 && !closed) {
                result[result.length - 1] = ends[1];
                break;
            }
            // Parallel neighbours have no corner, so a fallback point is built from a
            // perpendicular through the start of edge i, with the shift sign the reverse of
            // offsetSegments.
            if (!found) {
                flag = (i == path.getPoints().getSize() - 1);
                float shift = !isBefore(path.getPoints().get(i), path.getPoints().get(flag ? 0 : (i + 1))) ? (-1.0F * distance) : distance;
                Line normal = list.get(i).offsetLine(shift).perpendicularThrough(path.getPoints().get(i));
                Line.intersectInto(list.get(i), normal.offsetLine(shift), corner);
                result[next] = corner[0];
            }
        }
        return result;
    }

    public final CubicBezier[] offsetCurves(CubicBezier curve, float distance) {
        // Each buffer row is one piece, with start, control and end in components 0, 1 and 2.
        Vertex3Buffer buffer = curve.butterflyTransform();
        for (int index = 0; index < buffer.rows(); index++) {
            long start = buffer.getComponent0(index);
            long control = buffer.getComponent1(index);
            long end = buffer.getComponent2(index);
            Line startLine = new Line(start, control);
            Line endLine = new Line(end, control);
            Line startNormal = startLine.perpendicularThrough(start);
            Line endNormal = endLine.perpendicularThrough(end);
            long[] point = {0};
            // Ends move along their normals by the same side rule as straight segments. The new
            // control is where lines through the new ends, parallel to the original tangents,
            // cross.
            startNormal.shiftPoint(start, isBefore(start, control) ? (distance * -1.0F) : distance, point);
            long newStart = point[0];
            endNormal.shiftPoint(end, isBefore(control, end) ? (distance * -1.0F) : distance, point);
            long newEnd = point[0];
            long[] intersection = {0};
            boolean parallel = Line.isParallel(startLine, endLine);
            Line shiftedStart = startLine.parallelThrough(newStart);
            // Parallel tangents never meet, so the control is placed on the perpendicular through
            // the original control instead.
            if (parallel)
                Line.intersectInto(shiftedStart, startLine.perpendicularThrough(buffer.getComponent1(index)), intersection);
            else
                Line.intersectInto(shiftedStart, endLine.parallelThrough(newEnd), intersection);
            long newControl = intersection[0];
            buffer.setComponent0(index, newStart);
            buffer.setComponent2(index, newEnd);
            buffer.setComponent1(index, newControl);
        }
        CurveOps.smoothChain(buffer);
        if (this.context.getCurrentValue() != null) {
            // A changed context has its previous run clipped against these curves, and the buffer
            // is refilled from the clipped rows; otherwise the previous end key trims the new
            // chain.
            if (this.context.isChanged()) {
                Vertex3Buffer clipped = CurveOps.clipChain((Subpath) this.context.getCurrentValue(), buffer, false);
                buffer.clear();
                for (int index = clipped.rows() - 1; index >= 0; index--) {
                    buffer.copyVertexFrom(clipped, index);
                }
            } else {
                NodeRange2 range = CurveOps.trimChain(this.context.getEndKey(), buffer, false);
                // When the chain is fully trimmed, only a single clamped point from the last row
                // is added to the result.
                if (range.isFinished()) {
                    long control = buffer.getComponent1(buffer.rows() - 1);
                    long start = buffer.getComponent0(buffer.rows() - 1);
                    long[] lastSegment = {control, start};
                    long point = CurveOps.clampStep(buffer, false, lastSegment, range.getPosition());
                    this.context.getResultSeq().addPath(new long[]{point}, false);
                } else {
                    Vertex3Buffer first = range.getStartNode();
                    Vertex3Buffer second = range.getEndNode();
                    // The start part's last end is moved onto the end part's last start, so the
                    // two parts touch before the start part is applied.
                    first.setComponent2(first.rows() - 1, second.getComponent0(second.rows() - 1));
                    this.context.applyValues(first);
                    buffer.clear();
                    for (int index = second.rows() - 1; index >= 0; index--) {
                        buffer.copyVertexFrom(second, index);
                    }
                }
            }
        }
        CubicBezier[] curves = new CubicBezier[buffer.rows()];
        for (int index = 0; index < curves.length; index++) {
            curves[index] = new CubicBezier(buffer, index);
        }
        // The curves are recorded in the context, together with their buffer and the source curve,
        // so later pieces can join to them.
        this.context.start(buffer, curves, curve);
        return curves;
    }

    public final ArrayList<PathNode> getResultShapes() {
        return this.resultShapes;
    }

    public final AnimationState getContext() {
        return this.context;
    }

    @Override
    public void visitSubpath(Subpath path) {
        this.context.setMode(this.context.getMode() + 1);
        // The offset distance is the Y of the context's source info.
        Subpath result = offsetPath(path, this.context.getSourceInfo().getY());
        if (result != null)
            this.context.getResultSeq().addChild(result);
    }

    @Override
    public final void enterPath2(Path2 path) {
        this.context.setSequence(path);
    }
}
