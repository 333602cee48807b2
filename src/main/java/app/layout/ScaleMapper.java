/*
 * Maps a packed point into the region between two source nodes. initialize caches the import
 * rectangle's origin and size, and transformId divides by them, so initialize must run first.
 */
package app.layout;

import app.core.BoundsEncoder;
import app.core.PointPacker;

public final class ScaleMapper extends AbstractNodeCopier {
    public float originX;
    public float originY;
    public float rangeWidth;
    public float rangeHeight;

    // Normalizes the point to the source rectangle and interpolates between the two source paths
    @Override
    public final long transformId(long srcBounds) throws Exception {
        // x is read from the low 32 bits as float bits and y through PointPacker.unpackY; originX
        // 10, rangeWidth 20 and x 20 give nx 0.5.
        float nx = (Float.intBitsToFloat((int) srcBounds) - this.originX) / this.rangeWidth;
        float ny = (PointPacker.unpackY(srcBounds) - this.originY) / this.rangeHeight;
        // Only the upper end is clamped, so points below the origin values keep negative factors.
        if (nx > 1.0f) {
            nx = 1.0f;
        }
        if (ny > 1.0f) {
            ny = 1.0f;
        }
        long outBoundsLeft = this.context.measureUpTo(this.sourceNodes[0], nx);
        long outBoundsRight = this.context.measureUpTo(this.sourceNodes[1], nx);
        long outBounds = BoundsEncoder.interpolate(outBoundsLeft, outBoundsRight, BoundsEncoder.distance(outBoundsLeft, outBoundsRight) * ny);
        return outBounds;
    }

    @Override
    public final void initialize() {
        this.originX = this.importFormat.getLeft();
        this.originY = this.importFormat.getTop();
        this.rangeWidth = this.importFormat.getWidth();
        this.rangeHeight = this.importFormat.getHeight();
    }
}
