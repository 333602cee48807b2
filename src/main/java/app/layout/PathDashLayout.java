/*
 * Cuts every subpath of a path into dashes, following a repeating on/off length pattern, and
 * appends each drawn dash to a caller's list as its own PathNode. addDashedPath sets up a new
 * visitor with the fit mode, layout style, pattern and stroke, then lets the path visit its
 * children. enterPath2 records whether the current Path2 is closed before visitSubpath runs for
 * that path's subpaths. visitSubpath measures cumulative distances to each node and walks the
 * pattern scaled by the stroke's scale. Each drawn entry becomes either a straight polyline, later
 * offset into an outline, or a circle.
 */
package app.layout;

import app.core.PropertyStore;
import app.core.BoundsEncoder;
import app.core.Color2;
import app.core.CubicBezier;
import app.core.DocumentVisitor2;
import app.core.FloatBits;
import app.core.Line;
import app.core.LongList3;
import app.core.LongTable2;
import app.core.MathUtils;
import app.core.Path2;
import app.core.PathNode;
import app.core.PathSimplifier;
import app.core.PathStroker;
import app.core.PointPacker;
import app.core.StrokeStyle;
import app.core.Subpath;
import java.util.ArrayList;

public final class PathDashLayout extends DocumentVisitor2
{

    /**
     * Receives one PathNode per drawn dash; the list belongs to the caller of addDashedPath.
     */
    public ArrayList<PathNode> output;

    /**
     * Only the value 2 is acted on, and only together with style 2.
     */
    public int pathMode;

    /**
     * 0 draws straight dashes and 2 draws circles; any other value leaves the dash loop at the
     * first drawn entry, so that subpath adds nothing.
     */
    public int style;

    /**
     * Entries alternate drawn and gap, starting with a drawn one, and are multiplied by the
     * stroke's scale; {3, 1} with scale 2 gives 6 units drawn, then 2 skipped.
     */
    public float[] dashLengths;

    /**
     * Supplies the scale for lengths and circle size, the brush used as each dash's style, and the
     * style given to every new PathNode.
     */
    public StrokeStyle rng;

    public boolean closed;

    /**
     * Packed points: the low 32 bits hold the x coordinate's float bits, read through
     * Float.intBitsToFloat, and PointPacker unpacks y.
     */
    public long[] nodeIds;

    /**
     * Distance along the subpath from its first node to each node, so the first entry is 0 and the
     * last equals totalLength.
     */
    public double[] nodeLengths;

    /**
     * Grows with += while measuring, so it must be 0 at the start of each subpath; the reset after
     * the dash loop keeps that true.
     */
    public double totalLength;

    public static void addDashedPath(ArrayList<PathNode> out, PathNode inputPath, int fit, int layout, float[] stretch) throws Exception
    {
        PathDashLayout processor = new PathDashLayout();

        processor.pathMode = fit;
        processor.style = layout;
        processor.dashLengths = stretch;
        // A path without its own shape falls back to a stroke of the default color.
        processor.rng = (inputPath.getShape() != null) ? inputPath.getShape() : new StrokeStyle(Color2.DEFAULT);
        processor.output = out;

        inputPath.visitChildren(processor);
    }

    @Override
    public final void visitSubpath(final Subpath input) throws Exception
    {
        final LongList3 proc = input.getPoints();

        // A closed subpath gets one extra slot that repeats the first point, so the closing
        // segment is measured and can carry dashes.
        this.nodeIds = this.closed ? new long[proc.getSize() + 1] : new long[proc.getSize()];
        proc.copyTo(this.nodeIds);

        if (this.closed)
        {
            this.nodeIds[this.nodeIds.length - 1] = this.nodeIds[0];
        }

        this.nodeLengths = new double[this.nodeIds.length];

        this.nodeLengths[0] = 0d;

        // For an open subpath the final pass breaks before reading past the end; for a closed one
        // it measures the segment back to point 0. For example, closed points (0,0), (3,0), (3,4)
        // give distances 0, 3, 7, 12.
        for (int i = 1; i <= proc.getSize(); i++)
        {
            if (!this.closed && i == proc.getSize())
            {
                break;
            }

            int nextShape = (i == proc.getSize()) ? 0 : i;
            int prevShape = i - 1;

            this.totalLength += BoundsEncoder.distance(proc.get(prevShape), proc.get(nextShape));
            this.nodeLengths[i] = this.totalLength;
        }

        double startDist = 0d;
        double endDist = 0d;

        int dashIdx = 0;

        // Each pass covers one pattern entry and clips its end to totalLength, so the last piece
        // may be shorter. For example, length 10 with {4, 2} gives drawn 0 to 4, gap 4 to 6, drawn
        // 6 to 10, then the loop stops.
        while (endDist < this.totalLength)
        {
            endDist = startDist + (this.dashLengths[dashIdx] * this.rng.getScale());

            if (endDist > this.totalLength)
            {
                endDist = this.totalLength;
            }

            if ((dashIdx % 2) == 0)
            {
                Path2 resultPath = new Path2();

                // a circle of the stroke's size placed along the path
                if (this.style == 2)
                {
                    if (this.pathMode == 2)
                    {
                        long nextNodeId = this.nodeIds[0];

                        long prevNodeId = this.nodeIds[0];

                        double length = 0d;

                        // The circle's box is the stroke scale wide and high, packed as two floats
                        // with the width in the low half.
                        long diameter = FloatBits.packFloats(this.rng.getScale(), this.rng.getScale());

                        // Places the circle one scale unit past the dash start; this local shift
                        // is overwritten when startDist is set to endDist below.
                        startDist += this.rng.getScale();

                        // Finds the first node whose distance is at least startDist. An exact hit
                        // uses that node alone; otherwise the segment ending at it is used. If
                        // startDist lies past every node, both ends stay at the first node.
                        for (int i = 0; i < this.nodeIds.length; i++)
                        {
                            if (startDist > this.nodeLengths[i])
                            {
                                continue;
                            }

                            if (startDist == this.nodeLengths[i])
                            {
                                nextNodeId = this.nodeIds[i];

                                prevNodeId = this.nodeIds[i];

                                length = this.nodeLengths[i];
                            }
                            else
                            {
                                nextNodeId = this.nodeIds[i];

                                prevNodeId = this.nodeIds[i - 1];

                                length = this.nodeLengths[i];
                            }

                            break;
                        }

                        // Equal ends mean the point is already on a node, so no shift is applied.
                        if (!BoundsEncoder.pointsEqual(nextNodeId, prevNodeId))
                        {
                            // sign of the segment's direction along x, or along y when x is unchanged
                            int direction = MathUtils.signum(Float.intBitsToFloat((int) nextNodeId) - Float.intBitsToFloat((int) prevNodeId));

                            if (direction == 0)
                            {
                                direction = MathUtils.signum(PointPacker.unpackY(nextNodeId) - PointPacker.unpackY(prevNodeId));
                            }

                            Line shapeVector = new Line(prevNodeId, nextNodeId);
                            long[] out2 = new long[1];
                            // Moves the segment's end back by the leftover distance so it lands at
                            // startDist. For example, prev (0,0), next (10,0), next's distance 10
                            // and startDist 7 give (7,0).
                            shapeVector.shiftPoint(nextNodeId, -direction * ((float) (length - startDist)), out2);

                            nextNodeId = out2[0];
                        }

                        // A full 360-degree arc whose box starts half the diameter left of and
                        // above the point, so the circle is centred on it; scale 4 at (7,0) gives
                        // a 4 by 4 box from (5,-2).
                        PropertyStore arcShape = new PropertyStore();
                        arcShape.setStartAngle(0.0);
                        arcShape.setSweepAngle(360.0);
                        arcShape.setEnd(diameter);

                        arcShape.setStart(PointPacker.packFloats(Float.intBitsToFloat((int) nextNodeId) - (Float.intBitsToFloat((int) diameter) / 2), PointPacker.unpackY(nextNodeId) - (FloatBits.unpackHighFloat(diameter) / 2)));

                        LongTable2 path = arcShape.toPath();

                        resultPath = new Path2();
                        resultPath.setClosed(true);

                        // Each row of the arc's table becomes one cubic Bézier segment of a closed
                        // path.
                        for (int i = 0; i < path.rows(); i++)
                        {
                            resultPath.add(new CubicBezier(path, i));
                        }
                    }
                    else
                    {
                        // Leaves the dash loop entirely, so this subpath yields no dashes; the
                        // clean-up after the loop still runs.
                        break;
                    }
                }
                else if (this.style == 0)
                {
                    LongList3 lineNodes = new LongList3();

                    long nextNodeId = this.nodeIds[0];

                    long prevNodeId = this.nodeIds[0];

                    double length = 0d;

                    // Pass 0 finds the point at startDist and pass 1 the point at endDist. During
                    // pass 1, nodes strictly between the two distances are appended first, giving
                    // the start point, the inner nodes and then the end point, in order.
                    for (int pass = 0; pass < 2; pass++)
                    {
                        boolean secondPass = (pass == 0) ? false : true;

                        double currentDist = secondPass ? endDist : startDist;

                        for (int i = 0; i < this.nodeIds.length; i++)
                        {
                            if (currentDist > this.nodeLengths[i])
                            {
                                // record all points from startDist to endDist

                                if (secondPass && startDist < this.nodeLengths[i])
                                {
                                    lineNodes.add(this.nodeIds[i]);
                                }
                            }
                            else
                            {
                                if (currentDist == this.nodeLengths[i])
                                {
                                    nextNodeId = this.nodeIds[i];

                                    prevNodeId = this.nodeIds[i];

                                    length = this.nodeLengths[i];
                                }
                                else
                                {
                                    nextNodeId = this.nodeIds[i];

                                    prevNodeId = this.nodeIds[i - 1];

                                    length = this.nodeLengths[i];
                                }

                                break;
                            }
                        }

                        // On an exact hit the node itself is the dash point.
                        if (BoundsEncoder.pointsEqual(nextNodeId, prevNodeId))
                        {
                            lineNodes.add(nextNodeId);
                        }
                        else
                        {
                            // get the vector formed from prevShape to nextShape
                            Line shapeVector = new Line(prevNodeId, nextNodeId);
                            // move the end point back along the segment to the requested distance

                            float incrementSign = (BoundsEncoder.floatsEqual(Float.intBitsToFloat((int) nextNodeId), Float.intBitsToFloat((int) prevNodeId)) ? 1 : MathUtils.signum(Float.intBitsToFloat((int) nextNodeId) - Float.intBitsToFloat((int) prevNodeId))) * (BoundsEncoder.floatsEqual(PointPacker.unpackY(nextNodeId), PointPacker.unpackY(prevNodeId)) ? 1 : MathUtils.signum(PointPacker.unpackY(nextNodeId) - PointPacker.unpackY(prevNodeId)));

                            // The sign is the product of the x and y direction signs, each counted
                            // as 1 when that coordinate is unchanged.
                            long[] shifted = new long[1];
                            shapeVector.shiftPoint(nextNodeId, -(incrementSign * ((float) (length - currentDist))), shifted);

                            lineNodes.add(shifted[0]);
                        }
                    }

                    // The dash becomes an open subpath through the collected points.
                    resultPath.add(new Subpath(lineNodes, false));
                }
                else
                {
                    break;
                }

                // Each dash gets a new PathNode with the stroke; it is simplified and then styled
                // with the stroke's brush.
                PathNode copyNode = new PathNode(this.rng);

                copyNode.add(resultPath);

                copyNode = PathSimplifier.simplify(copyNode, false);

                copyNode.setStyle(this.rng.getBrush());

                if (this.style == 0)
                {
                    // Only straight dashes are offset by PathStroker; circles are already closed
                    // shapes.
                    copyNode = PathStroker.offsetPath(copyNode);
                }

                this.output.add(copyNode);
            }

            startDist = endDist;

            // The pattern index wraps after its last entry, so an odd-length pattern such as {3,
            // 1, 2} draws its last and first entries back to back.
            if (dashIdx == (this.dashLengths.length - 1))
            {
                dashIdx = 0;
            }
            else
            {
                ++dashIdx;
            }
        }

        // Clears per-subpath state so the next subpath is measured from zero.
        this.nodeIds = null;
        this.nodeLengths = null;
        this.totalLength = 0d;
        
        super.visitSubpath(input);
    }

    @Override
    public final void enterPath2(final Path2 input) throws Exception
    {
        // Set before super.enterPath2, so visitSubpath for this path's subpaths sees the right
        // value.
        this.closed = input.isClosed();
        super.enterPath2(input);
    }
}
