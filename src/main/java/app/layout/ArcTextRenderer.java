/*
 * Places the content of each copied node on the first source path. initialize measures that path
 * and its rendered bounds and decides whether it is monotonic from three samples. enterPathNode
 * records the bounds of the node about to be copied. transformId then uses the horizontal center
 * of those bounds, not the point itself, to choose one spot and one angle on the path, and moves
 * every point of the node there as a unit. initialize must run before any transformId call, and
 * enterPathNode before the points of each node.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.BoundsEncoder;
import app.core.ContentRenderer;
import app.core.MathUtil;
import app.core.Path2;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.Rect2;

public final class ArcTextRenderer extends AbstractNodeCopier
{
    public ContentRenderer converter;
    public float scale;
    public Rect2 bounds;
    public Rect2 startPoint;
    public boolean monotonic;
    
    // Places a point on the path: moves it to the matching position along the path and turns it to the path's direction there
    @Override
    public final long transformId(final long n) throws Exception {
        final Path2 path2 = this.sourceNodes[0];
        // Ratio of the path's measured value to the import width; above 1 the path is longer than
        // the content.
        final float n2 = this.scale / this.importFormat.getWidth();
        final long floats = PointPacker.packFloats(this.bounds.getLeft() + this.bounds.getWidth() / 2.0f, this.bounds.getTop() + this.bounds.getHeight() / 2.0f);
        float n3 = n2;
        long longAt = floats;
        // When the path is longer and the format is not preserved, the center is shifted by an
        // offset interpolated between the import left and the path's left, and the size factor is
        // capped at 1. For example, with import left 10, start left 0, import width 100, start
        // width 300 and scale 200, the ratio is 0.5 and the center moves left by 10 - 10 * 0.5 =
        // 5.
        if (n2 > 1.0f && !this.preserveFormat) {
            longAt = PointPacker.packFloats(Float.intBitsToFloat((int)floats) - (this.importFormat.getLeft() - (this.importFormat.getLeft() - this.startPoint.getLeft()) * ((this.scale - this.importFormat.getWidth()) / (this.startPoint.getWidth() - this.importFormat.getWidth()))), PointPacker.unpackY(floats));
            n3 = 1.0f;
        }
        // Fraction of the way along the path where the node's center lands.
        final float n4 = Float.intBitsToFloat((int)longAt) * n3 / this.scale;
        int n5;
        // Near the end the second sample is taken behind the point instead of ahead, so it stays
        // on the path.
        if (n4 < 0.999f) {
            n5 = 1;
        }
        else {
            n5 = -1;
        }
        final float n6 = (float)n5;
        final long measureUpTo = super.context.measureUpTo(path2, n4);
        final PathLengthMeasurer context = super.context;
        final float n7 = n4 + 0.001f * n6;
        final long measureUpTo2 = context.measureUpTo(path2, n7);
        // atan gives only -90 to 90 degrees, so the angle is turned by 180 when the chord between
        // the two samples runs the other way.
        float n8 = (float)MathUtil.toDegrees(Math.atan((PointPacker.unpackY(measureUpTo) - PointPacker.unpackY(measureUpTo2)) / (Float.intBitsToFloat((int)measureUpTo) - Float.intBitsToFloat((int)measureUpTo2))));
        if (n6 * (Float.intBitsToFloat((int)measureUpTo) - Float.intBitsToFloat((int)measureUpTo2)) > 0.0f) {
            n8 -= 180.0f;
        }
        final AffineTransform affineMatrix = new AffineTransform();
        // Puts the node's horizontal center and the import format's vertical center at the origin,
        // so scaling and rotation act around that spot.
        affineMatrix.translateWith(-(this.bounds.getLeft() + this.bounds.getWidth() / 2.0f), -(this.importFormat.getTop() + this.importFormat.getHeight() / 2.0f), 1);
        if (this.preserveFormat) {
            affineMatrix.scaleWith(n3, n3, 1);
            affineMatrix.translateWith(0.0f, this.importFormat.getHeight() / 2.0f * n3, 1);
            affineMatrix.translateWith(Float.intBitsToFloat((int)measureUpTo), PointPacker.unpackY(measureUpTo) - this.importFormat.getHeight() / 2.0f * n3, 1);
        }
        else {
            // Without preserved format the node is drawn at three quarters of its size factor.
            affineMatrix.scaleWith(n3 * 0.75f, n3 * 0.75f, 1);
            affineMatrix.translateWith(0.0f, this.importFormat.getTop() + this.importFormat.getHeight() / 2.0f, 1);
            if (this.monotonic) {
                affineMatrix.translateWith(Float.intBitsToFloat((int)measureUpTo), PointPacker.unpackY(measureUpTo) - this.importFormat.getTop(), 1);
            }
            else {
                affineMatrix.translateWith(Float.intBitsToFloat((int)measureUpTo), PointPacker.unpackY(measureUpTo) - this.importFormat.getBottom(), 1);
            }
        }
        // Rotation is about the path point itself, after the node has been moved onto it.
        affineMatrix.rotateAroundPointPre(n8, measureUpTo);
        return affineMatrix.transformPoint(n);
    }
    
    @Override
    public final void initialize() throws Exception {
        this.converter = new ContentRenderer();
        this.scale = SumAccumulator.evaluate(this.sourceNodes[0]);
        this.startPoint = this.converter.renderContent(this.sourceNodes[0]);
        final Path2 path2 = this.sourceNodes[0];
        // Samples the path at fractions 0, 0.5 and 1.0: its start, middle and end.
        final long[] array = new long[3];
        for (int i = 0; i < 3; ++i) {
            array[i] = super.context.measureUpTo(path2, i * 0.5f);
        }
        this.monotonic = BoundsEncoder.isMonotonic(array);
    }
    
    @Override
    public final void enterPathNode(final PathNode pathNode) throws Exception {
        // Must be set before the base class copies the node, because transformId reads these
        // bounds for every point of it.
        this.bounds = this.converter.renderContent(pathNode);
        super.enterPathNode(pathNode);
    }
}
