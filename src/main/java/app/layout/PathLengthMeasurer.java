/*
 * Finds the point at a given fraction of a path's length by visiting the path twice: the first
 * pass sums the straight segment lengths, the second stops in the segment where the running length
 * reaches the target and stores the interpolated point in totalLength. Cubic curves add no length.
 */
package app.layout;

import app.core.BoundsEncoder;
import app.core.CubicBezier;
import app.core.DocumentVisitor2;
import app.core.LongList3;
import app.core.Path2;
import app.core.PointPacker;
import app.core.Subpath;

public final class PathLengthMeasurer extends DocumentVisitor2 {
  public long totalLength = 0L;
  
  public boolean hasStarted;
  
  public boolean hasFinished;
  
  public float runningLength;
  
  public float targetLength;
  
  public final void resetState() {
    this.runningLength = 0.0F;
    this.hasStarted = false;
    this.hasFinished = false;
  }
  
  /**
   * For segments 3 and 4 long and proportion 0.5, the total is 7 and the target 3.5, reached 0.5
   * into the second segment. If the target is never reached, totalLength keeps its previous value.
   */
  public final long measureUpTo(Path2 path, float proportion) throws Exception {
    resetState();
    path.visitChildren(this);
    float totalLen = this.runningLength;
    resetState();
    this.targetLength = totalLen * proportion;
    this.runningLength = 0.0F;
    this.hasStarted = true;
    this.hasFinished = false;
    path.visitChildren(this);
    return this.totalLength;
  }
  
  @Override
  public final void visitSubpath(Subpath subPath) {
    if (this.hasStarted && this.hasFinished)
      return; 
    // Each point is packed in a long, x as float bits in the low 32 bits and y read by
    // PointPacker; a subpath needs two points to form a segment.
    LongList3 points = subPath.getPoints();
    if (points.getSize() < 2)
      return; 
    for (int i = 1; i < points.getSize(); i++) {
      long p0 = points.get(i - 1);
      long p1 = points.get(i);
      float x0 = Float.intBitsToFloat((int)p0);
      float x1 = Float.intBitsToFloat((int)p1);
      float y0 = PointPacker.unpackY(p0);
      float y1 = PointPacker.unpackY(p1);
      float dx = x1 - x0;
      float dy = y1 - y0;
      float len = (float)Math.sqrt((dx * dx + dy * dy));
      this.runningLength += len;
      if (this.hasStarted && this.runningLength >= this.targetLength) {
        // distance into this segment at which the target length is reached
        float alpha = len - (this.runningLength - this.targetLength);
        this.totalLength = BoundsEncoder.interpolate(p0, p1, alpha);
        this.hasFinished = true;
        return;
      } 
    } 
  }
  
  @Override
  public final void visitCubicBezier(CubicBezier curve) {}
}
