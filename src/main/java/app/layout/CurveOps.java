/*
 * Geometry on chains of quadratic segments. Each Vertex3Buffer row holds a start, a control and an
 * end as packed points: x is the low 32 bits read as float bits, and y comes from
 * PointPacker.unpackY. intersectSegments finds crossings of two segments as parameter pairs.
 * setPointAt and adjustPointAt cut one segment at a parameter, keeping its head or its tail.
 * smoothChain, trimChain and clipChain combine these to cut chains where they meet each other or a
 * cap line, and they fall back to extending end edges when nothing crosses.
 */
package app.layout;

import app.core.BoundsEncoder;
import app.core.FloatList;
import app.core.Line;
import app.core.PointPacker;
import app.core.Subpath;
import app.core.Vertex3Buffer;

public final class CurveOps {

    /**
     * Joins b's end to a's start. If b's last point is near a's first point it snaps onto it.
     * Then, if b's last edge and a's first edge intersect, both ends move to that crossing. A
     * subpath with fewer than two points is left alone.
     */
    public static void linkEnds(Subpath a, Subpath b) {
        int bCnt = b.getPoints().getSize();
        if (a.getPoints().getSize() <= 1 || bCnt <= 1) return;
        // The snap comes first so that b's end edge below is built from the shared point.
        if (BoundsEncoder.pointsNear(b.getPoints().get(b.getPoints().getSize() - 1), a.getPoints().get(0))) {
            b.getPoints().set(b.getPoints().getSize() - 1, a.getPoints().get(0));
        }
        Line l0 = new Line(b.getPoints().get(b.getPoints().getSize() - 2), b.getPoints().get(b.getPoints().getSize() - 1));
        Line l1 = new Line(a.getPoints().get(0), a.getPoints().get(1));
        long[] out = {0L};
        if (Line.intersectPoint(l0, l1, out, true)) {
            b.getPoints().set(b.getPoints().getSize() - 1, out[0]);
            a.getPoints().set(0, out[0]);
        }
    }

    /**
     * Walks adjacent segment pairs. Where rows i and i+1 cross, row i keeps its part up to its
     * first crossing parameter, and row i+1 keeps its part from its own matching parameter.
     */
    public static void smoothChain(Vertex3Buffer vertices) {
        if (vertices.rows() < 2) return;
        for (int i = 0; i < vertices.rows() - 1; i++) {
            int index0 = i;
            int index1 = i + 1;
            Branch intr = intersectSegments(vertices, index0, vertices, index1);
            if (intr.isFlag()) {
                setPointAt(vertices, index0, vertices, index0, intr.getFirst().get(0));
                adjustPointAt(vertices, index1, vertices, index1, intr.getSecond().get(0));
            }
            // This runs even without a crossing, forcing row i's end onto row i+1's start so the
            // chain stays continuous.
            vertices.setComponent2(index0, vertices.getComponent0(index1));
        }
    }

    /**
     * Throws on parameters outside [0, 1]. The endpoints 0 and 1 count as not interior, so the
     * cutting methods copy the segment unchanged there.
     */
    public static boolean isInterior(float pos) {
        if (pos < 0.0f || pos > 1.0f) throw new IllegalStateException();
        return pos != 0.0f && pos != 1.0f;
    }

    /**
     * Evaluates the segment's curve at pos from its coefficients and returns a packed point.
     */
    public static long evaluateAt(Vertex3Buffer vertices, int index, float pos) {
        CurveCoefficients coefs = new CurveCoefficients(vertices, index);
        return coefs.valueAt(pos);
    }

    /**
     * Moves along line by pos times span, starting at start when fromStart and at middle
     * otherwise. The sign makes the move head toward the next point: x values decide it for a
     * horizontal line, y values for any other. For example, start (0,0), middle (0,10), pos 0.25
     * and span 10 move 2.5 from start toward middle.
     */
    public static long computeStep(Line line, Vertex3Buffer vertices, int index, float pos, float span, boolean fromStart) {
        long start = vertices.getComponent0(index);
        long middle = vertices.getComponent1(index);
        long end = vertices.getComponent2(index);
        boolean forward = line.getSlope() == 0.0f && !line.isVertical()
                ? (fromStart ? Float.intBitsToFloat((int) middle) > Float.intBitsToFloat((int) start) : Float.intBitsToFloat((int) end) > Float.intBitsToFloat((int) middle))
                : (fromStart ? PointPacker.unpackY(middle) > PointPacker.unpackY(start) : PointPacker.unpackY(end) > PointPacker.unpackY(middle));
        long[] out = {0L};
        line.shiftPoint(fromStart ? start : middle, (forward ? 1f : -1f) * pos * span, out);
        return out[0];
    }

    /**
     * Writes to dst row dstIndex the head of src's segment up to pos. The new control lies pos of
     * the way from start toward the old control, and the new end is the curve point at pos. For
     * example, pos 0.5 with start (0,0) and control (4,0) puts the new control at (2,0).
     */
    public static void setPointAt(Vertex3Buffer src, int index, Vertex3Buffer dst, int dstIndex, float pos) {
        long start = src.getComponent0(index);
        long out;
        long end;
        if (isInterior(pos)) {
            long middle = src.getComponent1(index);
            Line line = new Line(start, middle);
            out = computeStep(line, src, index, pos, BoundsEncoder.distance(start, middle), true);
            end = evaluateAt(src, index, pos);
        } else {
            out = src.getComponent1(index);
            end = src.getComponent2(index);
        }
        dst.setVertex(dstIndex, start, out, end);
    }

    /**
     * Keeps the tail of the segment from pos onward. The new start is the curve point at pos, and
     * the new control sits pos times the control-to-end distance past the old control, toward the
     * end.
     */
    public static void adjustPointAt(Vertex3Buffer src, int index, Vertex3Buffer dst, int dstIndex, float pos) {
        long end = src.getComponent2(index);
        long start;
        long out;
        if (isInterior(pos)) {
            start = evaluateAt(src, index, pos);
            long middle = src.getComponent1(index);
            Line line = new Line(middle, end);
            out = computeStep(line, src, index, pos, BoundsEncoder.distance(middle, end), false);
        } else {
            start = src.getComponent0(index);
            out = src.getComponent1(index);
        }
        dst.setVertex(dstIndex, start, out, end);
    }

    /**
     * Targets the row index equal to dst's row count, just past its last row.
     */
    public static void setLastPoint(Vertex3Buffer src, int index, Vertex3Buffer dst, float pos) {
        setPointAt(src, index, dst, dst.rows(), pos);
    }

    public static void adjustLastPoint(Vertex3Buffer src, int index, Vertex3Buffer dst, float pos) {
        adjustPointAt(src, index, dst, dst.rows(), pos);
    }

    /**
     * Returns candidate when it lies within the chain's computeArea() value of the chain's far
     * end: the last end when forward, the first start otherwise. If not, it returns the point that
     * distance along the edge, measured from edge[0] when forward or from edge[1] otherwise. The
     * step is negative when candidate's x is below that point's x.
     */
    public static long clampStep(Vertex3Buffer vertices, boolean forward, long[] edge, long candidate) {
        float cap = vertices.computeArea();
        long ref = forward ? vertices.getComponent2(vertices.rows() - 1) : vertices.getComponent0(0);
        if (BoundsEncoder.distance(candidate, ref) <= cap) return candidate;
        Line line = new Line(edge[0], edge[1]);
        boolean neg = Float.intBitsToFloat((int) candidate) < (forward ? Float.intBitsToFloat((int) edge[0]) : Float.intBitsToFloat((int) edge[1]));
        float step = cap * (neg ? -1f : 1f);
        long[] out = {0L};
        line.shiftPoint(forward ? edge[0] : edge[1], step, out);
        return out[0];
    }

    /**
     * Cuts vertices and opposing at their first crossing. When forward, vertices is scanned from
     * its last row backward and opposing from its first row on; otherwise both directions are
     * reversed. Rows of vertices passed before the crossing go into the start buffer, and the
     * crossing rows are cut and appended. If nothing crosses, the chains' outer edges are
     * intersected instead and the meeting point becomes the position.
     */
    public static NodeRange2 trimChain(Vertex3Buffer vertices, Vertex3Buffer opposing, boolean forward) {
        NodeRange2 split = new NodeRange2();
        split.setClosed(forward);
        split.setVisible(!forward);
        split.setStartNode(new Vertex3Buffer());
        split.setEndNode(new Vertex3Buffer());
        Vertex3Buffer trimmed = split.getStartNode();
        Vertex3Buffer oppTrimmed = split.getEndNode();
        boolean resolved = false;
        int primary = forward ? vertices.rows() - 1 : 0;
        while (forward ? primary >= 0 : primary < vertices.rows()) {
            // Cleared for each primary row, so only the opposing rows passed in the final sweep
            // remain.
            oppTrimmed.clear();
            for (int remote = forward ? 0 : opposing.rows() - 1; forward ? remote < opposing.rows() : remote >= 0; remote += forward ? 1 : -1) {
                Branch br = intersectSegments(vertices, primary, opposing, remote);
                if (br.isFlag()) {
                    int keep = 0;
                    // Among several crossings, forward keeps the largest primary parameter and
                    // backward the smallest. For example, 0.2 and 0.7 keep 0.7 forward and 0.2
                    // backward.
                    float prev = forward ? -Float.MAX_VALUE : Float.MAX_VALUE;
                    for (int b = 0; b < br.getFirst().size(); b++) {
                        if (!(forward && br.getFirst().get(b) > prev) && !(!forward && br.getFirst().get(b) <= prev)) continue;
                        prev = br.getFirst().get(b);
                        keep = b;
                    }
                    float primPos = br.getFirst().get(keep);
                    float secPos = br.getSecond().get(keep);
                    // Backward, the primary row keeps its head and the opposing row its tail;
                    // forward, the primary keeps its tail and the opposing row its head.
                    if (!forward) {
                        setLastPoint(vertices, primary, trimmed, primPos);
                        adjustLastPoint(opposing, remote, oppTrimmed, secPos);
                    } else {
                        adjustLastPoint(vertices, primary, trimmed, primPos);
                        setLastPoint(opposing, remote, oppTrimmed, secPos);
                    }
                    resolved = true;
                    break;
                }
                oppTrimmed.copyVertexFrom(opposing, remote);
            }
            // A primary row with no crossing is kept whole and the scan steps on.
            if (!resolved) {
                trimmed.copyVertexFrom(vertices, primary);
                primary += forward ? -1 : 1;
            } else break;
        }
        // No crossing anywhere: unless the chains' facing ends already coincide, the edges from
        // control point to endpoint at those ends are intersected as lines.
        if (!resolved) {
            long[] meeting = {0L};
            long dbg = forward ? vertices.getComponent0(0) : vertices.getComponent2(vertices.rows() - 1);
            long dbg2 = !forward ? opposing.getComponent0(0) : opposing.getComponent2(opposing.rows() - 1);
            float debug = BoundsEncoder.distance(dbg, dbg2);
            if (!BoundsEncoder.nearlyEqual(debug, 0.0f)) {
                Line lead = edgeOf(vertices, forward);
                Line nextEdge = edgeOf(opposing, !forward);
                Line.intersectInto(lead, nextEdge, meeting);
            }
            // meeting stays 0 when the ends coincide, and a zero point counts as no meeting, so
            // finish() and the position are set only otherwise.
            if (!PointPacker.equalPoints(meeting[0], 0L)) {
                split.finish();
                split.setPosition(meeting[0]);
            }
        }
        return split;
    }

    /**
     * Forward gives the first row's control-to-start edge; otherwise it gives the last row's
     * end-to-control edge.
     */
    public static Line edgeOf(Vertex3Buffer vertices, boolean forward) {
        return forward
                ? new Line(vertices.getComponent1(0), vertices.getComponent0(0))
                : new Line(vertices.getComponent2(vertices.rows() - 1), vertices.getComponent1(vertices.rows() - 1));
    }

    /**
     * Cuts vertices at the line through the cap's first two points when forward, or its last two
     * points otherwise, scanning rows from that same end. Rows before the hit are copied, the hit
     * row is cut there, and the cap's end point moves onto the hit. Without a hit, the cap end
     * moves to where the cap edge meets the chain's far edge, limited by clampStep. A cap with
     * fewer than two points returns the input unchanged.
     */
    public static Vertex3Buffer clipChain(Subpath cap, Vertex3Buffer vertices, boolean forward) {
        if (cap.getPoints().getSize() < 2) return vertices;
        Vertex3Buffer clipped = new Vertex3Buffer();
        long[] clipEdge = {0L, 0L};
        if (forward) {
            clipEdge[0] = cap.getPoints().get(0);
            clipEdge[1] = cap.getPoints().get(1);
        } else {
            clipEdge[0] = cap.getPoints().get(cap.getPoints().getSize() - 2);
            clipEdge[1] = cap.getPoints().get(cap.getPoints().getSize() - 1);
        }
        boolean resolved = false;
        int idx = forward ? 0 : vertices.rows() - 1;
        while (forward ? idx < vertices.rows() : idx >= 0) {
            Polynomial roots;
            long startPoint = clipEdge[0];
            long endPoint = clipEdge[1];
            CurveCoefficients coefs = new CurveCoefficients(vertices, idx);
            // Crossings of the segment with the line through the cap's edge points
            boolean independent = BoundsEncoder.nearlyEqual(PointPacker.unpackY(endPoint), PointPacker.unpackY(startPoint));
            // When the cap edge is horizontal, the crossing is where the segment's y equals the
            // edge's y, which gives a quadratic from the y coefficients.
            if (independent) {
                roots = new Polynomial(
                        PointPacker.unpackY(coefs.getDeltaStart()),
                        PointPacker.unpackY(coefs.getEnd()),
                        PointPacker.unpackY(coefs.getStart()) - PointPacker.unpackY(startPoint));
            } else {
                // Otherwise x along the edge is written as a function of y with dx = Δx/Δy, so
                // edge (0,0)→(2,1) gives dx 2. Setting the segment's x equal to the edge's x at
                // the segment's y gives the quadratic.
                float dx = ((Float.intBitsToFloat((int) endPoint) - Float.intBitsToFloat((int) startPoint)) / (PointPacker.unpackY(endPoint) - PointPacker.unpackY(startPoint)));
                roots = new Polynomial(
                        PointPacker.unpackY(coefs.getDeltaStart()) * dx - Float.intBitsToFloat((int) coefs.getDeltaStart()),
                        PointPacker.unpackY(coefs.getEnd()) * dx - Float.intBitsToFloat((int) coefs.getEnd()),
                        PointPacker.unpackY(coefs.getStart()) * dx - PointPacker.unpackY(startPoint) * dx + Float.intBitsToFloat((int) startPoint) - Float.intBitsToFloat((int) coefs.getStart()));
            }
            double[] sols = roots.roots();
            PropertyBlock split;
            if (sols.length == 0) split = PropertyBlock.empty();
            else {
                boolean anyInside = false;
                boolean allInside = false;
                int hits = 0;
                long[] interPoints = {0L, 0L};
                float[] interParams = {0f, 0f};
                for (int s = 0; s < sols.length; s++) {
                    float root = (float) sols[s];
                    // Only roots in [0, 1] lie on the segment; a quadratic has at most two real
                    // roots, which matches the two-slot arrays.
                    if (root < 0f || root > 1f) continue;
                    hits++;
                    interParams[hits - 1] = root;
                    float denom = independent ? Float.intBitsToFloat((int) endPoint) : PointPacker.unpackY(endPoint);
                    float sub = independent ? Float.intBitsToFloat((int) startPoint) : PointPacker.unpackY(startPoint);
                    long cand = coefs.valueAt(root);
                    float frac = (independent ? Float.intBitsToFloat((int) cand) : PointPacker.unpackY(cand) - sub) / (denom - sub);
                    boolean off = frac >= 0.0f && frac <= 1.0f;
                    if (hits == 1) anyInside = off;
                    else allInside = off;
                    interPoints[hits - 1] = coefs.valueAt(root);
                }
                split = (hits == 0) ? PropertyBlock.empty() : new PropertyBlock(true, anyInside, allInside, hits, interPoints, interParams);
            }
            // A row with no hit is copied whole and the scan moves on.
            if (!split.isEnabled()) {
                clipped.copyVertexFrom(vertices, idx);
                idx += forward ? 1 : -1;
                continue;
            }
            // Takes the first accepted root, in the order roots() returned them.
            long point = split.getIds()[0];
            float param = split.getWeights()[0];
            if (forward) {
                cap.getPoints().set(0, point);
                setLastPoint(vertices, idx, clipped, param);
            } else {
                cap.getPoints().set(cap.getPoints().getSize() - 1, point);
                adjustLastPoint(vertices, idx, clipped, param);
            }
            resolved = true;
            break;
        }
        if (!resolved) {
            Line runout = new Line(clipEdge[0], clipEdge[1]);
            Line curve = forward
                    ? new Line(vertices.getComponent1(vertices.rows() - 1), vertices.getComponent2(vertices.rows() - 1))
                    : new Line(vertices.getComponent1(0), vertices.getComponent0(0));
            long[] meeting = {0L};
            Line.intersectInto(runout, curve, meeting);
            // Keeps the moved cap end within the chain's computeArea() distance of its far end.
            meeting[0] = clampStep(vertices, forward, clipEdge, meeting[0]);
            if (forward) cap.getPoints().set(0, meeting[0]);
            else cap.getPoints().set(cap.getPoints().getSize() - 1, meeting[0]);
        }
        return clipped;
    }

    /**
     * Returns crossings of two quadratic segments as paired parameters. Check isFlag() before
     * reading them: with no crossing both parameter lists are null.
     */
    public static Branch intersectSegments(Vertex3Buffer a, int ia, Vertex3Buffer b, int ib) {
        // secondParams collects the accepted parameters on segment b; firstParams gets the
        // matching parameters on a afterwards.
        FloatList secondParams = FloatList.create();
        FloatList firstParams = FloatList.create();
        CurveCoefficients cc1 = new CurveCoefficients(a, ia);
        CurveCoefficients cc2 = new CurveCoefficients(b, ib);
        // Each segment's three packed coefficient points, used below in x/y pairs.
        long a3 = cc1.getDeltaStart();
        long a2 = cc1.getEnd();
        long a1 = cc1.getStart();
        long b3 = cc2.getDeltaStart();
        long b2 = cc2.getEnd();
        long b1 = cc2.getStart();
        // Cross products of coefficient pairs, each an x of one point times a y of another minus
        // the reverse; they are combined below into the quartic.
        double h11 = Float.intBitsToFloat((int) a3) * PointPacker.unpackY(a2) - Float.intBitsToFloat((int) a2) * PointPacker.unpackY(a3);
        float h12 = Float.intBitsToFloat((int) b3) * PointPacker.unpackY(a2) - Float.intBitsToFloat((int) a2) * PointPacker.unpackY(b3);
        float h14 = Float.intBitsToFloat((int) b2) * PointPacker.unpackY(a2) - Float.intBitsToFloat((int) a2) * PointPacker.unpackY(b2);
        float h13 = Float.intBitsToFloat((int) a2) * (PointPacker.unpackY(a1) - PointPacker.unpackY(b1))
                + PointPacker.unpackY(a2) * (-Float.intBitsToFloat((int) a1) + Float.intBitsToFloat((int) b1));
        double h21 = Float.intBitsToFloat((int) b3) * PointPacker.unpackY(a3) - Float.intBitsToFloat((int) a3) * PointPacker.unpackY(b3);
        double h22 = Float.intBitsToFloat((int) b2) * PointPacker.unpackY(a3) - Float.intBitsToFloat((int) a3) * PointPacker.unpackY(b2);
        double h23 = Float.intBitsToFloat((int) a3) * (PointPacker.unpackY(a1) - PointPacker.unpackY(b1))
                + PointPacker.unpackY(a3) * (-Float.intBitsToFloat((int) a1) + Float.intBitsToFloat((int) b1));
        // Quartic in the second segment's parameter; its roots are candidate intersections
        Polynomial polyS = new Polynomial(-h21 * h21, -2.0 * h21 * h22, h11 * h12 - h22 * h22 - h21 * 2.0 * h23,
                h11 * h14 - h22 * 2.0 * h23, h13 * h11 - h23 * h23);
        double[] stationary = polyS.roots();
        a3 = cc1.getDeltaStart();
        a2 = cc1.getEnd();
        a1 = cc1.getStart();
        b3 = cc2.getDeltaStart();
        b2 = cc2.getEnd();
        b1 = cc2.getStart();
        for (int s = 0; s < stationary.length; s++) {
            // Candidates outside [0, 1] are not on segment b.
            if (stationary[s] < 0 || stationary[s] > 1D) continue;
            double t2 = stationary[s] * stationary[s];
            double[] first = new Polynomial(
                    -Float.intBitsToFloat((int) a3),
                    -Float.intBitsToFloat((int) a2),
                    -Float.intBitsToFloat((int) a1) + Float.intBitsToFloat((int) b1) + Float.intBitsToFloat((int) b2) * stationary[s]
                            + Float.intBitsToFloat((int) b3) * t2)
                    .roots();
            double[] second = new Polynomial(
                    -PointPacker.unpackY(a3),
                    -PointPacker.unpackY(a2),
                    -PointPacker.unpackY(a1) + PointPacker.unpackY(b1) + PointPacker.unpackY(b2) * stationary[s]
                            + t2 * PointPacker.unpackY(b3))
                    .roots();
            // A candidate with no real solution in either axis is dropped.
            if (first.length <= 0 || second.length <= 0) continue;
            // Accept the candidate when the x and y equations share a root in [0, 1]
            for (int i = 0; i < first.length; i++) {
                boolean equal = false;
                if (!(0.0 > first[i]) && !(first[i] > 1D)) {
                    for (int j = 0; j < second.length; j++) {
                        // With a tolerance of 1e-4, roots 0.30002 and 0.30008 match. The candidate
                        // is added once, and both loops then stop.
                        if (!(Math.abs(first[i] - second[j]) >= 1e-4)) {
                            secondParams.add((float) stationary[s]);
                            equal = true;
                            break;
                        }
                    }
                }
                if (equal) break;
            }
        }
        a3 = cc1.getDeltaStart();
        a2 = cc1.getEnd();
        a1 = cc1.getStart();
        b3 = cc2.getDeltaStart();
        b2 = cc2.getEnd();
        b1 = cc2.getStart();
        // For each accepted t, this takes the first root in [0, 1] of a's x equation, in the order
        // roots() returns them.
        for (int s = 0; s < secondParams.size(); s++) {
            float t = secondParams.get(s);
            Polynomial p = new Polynomial(
                    -Float.intBitsToFloat((int) a3),
                    -Float.intBitsToFloat((int) a2),
                    -Float.intBitsToFloat((int) a1) + Float.intBitsToFloat((int) b1) + Float.intBitsToFloat((int) b2) * t + Float.intBitsToFloat((int) b3) * t * t);
            double[] q = p.roots();
            for (int k = 0; k < q.length; k++) {
                float root = (float) q[k];
                if (root < 0f || root > 1f) continue;
                firstParams.add(root);
                break;
            }
        }
        // The Branch count is the number of accepted b parameters.
        if (secondParams.size() == 0) return new Branch(false, 0, null, null);
        return new Branch(true, secondParams.size(), firstParams, secondParams);
    }
}
