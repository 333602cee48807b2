package app.layout;

import app.core.BoundsEncoder;
import app.core.CubicBezier;
import app.core.DocumentVisitor2;
import app.core.Path2;
import app.core.Subpath;

/** Sums the lengths of the visited curves and point lists. */
public final class SumAccumulator extends DocumentVisitor2 {

    /**
     * Running sum. It includes the jumps between consecutive curves or lists, not only their own
     * lengths.
     */
    public float total;

    public boolean hasPrevious;

    /**
     * End point of the last visited segment, in the form BoundsEncoder.distance takes. It is only
     * read while hasPrevious is true.
     */
    public long previousValue = 0;

    /** Gets the summed length of all segments under the node. */
    public static float evaluate(Path2 node) throws Exception
    {
        // A fresh accumulator per call, so sums from earlier evaluations never leak in.
        SumAccumulator smd = new SumAccumulator();
        smd.total = 0;
        smd.hasPrevious = false;
        node.visitChildren(smd);
        return smd.total;
    }

    @Override
    public final void visitCubicBezier(CubicBezier cubic) throws Exception {

        // No gap for the first segment, since there is nothing before it to connect from.
        if (hasPrevious)
        {
            // Add the gap from the previous end point.
            total += BoundsEncoder.distance(previousValue, cubic.getControl0());
        }

        // Add length for current cubic.
        total += (float)BoundsEncoder.curveLength(cubic.getControl0(), cubic.getControl1(), cubic.getControl2(), cubic.getControl3());

        // Set state.
        previousValue = cubic.getControl3();
        hasPrevious = true;

        // Pass down to defaults.
        super.visitCubicBezier(cubic);
    }

    @Override
    public final void visitSubpath(Subpath subpath) throws Exception {

        // An empty list leaves previousValue untouched, so the next gap is measured from the last
        // non-empty segment.
        if (subpath.getPoints().getSize() == 0)
        {
            // Skip empty subpath.
            return;
        }

        if (hasPrevious)
        {
            // Add the gap from the previous end point.
            total += BoundsEncoder.distance(previousValue, subpath.getPoints().get(0));
        }

        // Adds distances between neighbouring points. A single-point list contributes only its
        // gap.
        for (int i = 0; i < subpath.getPoints().getSize() - 1; i++)
        {
            total += BoundsEncoder.distance(subpath.getPoints().get(i), subpath.getPoints().get(i + 1));
        }

        // Set state.
        previousValue = subpath.getPoints().get(subpath.getPoints().getSize() - 1);
        hasPrevious = true;

        // Pass down to defaults.
        super.visitSubpath(subpath);
    }
}
