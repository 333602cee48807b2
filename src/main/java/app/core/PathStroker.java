/*
 * Turns each subpath into an outline: every segment is offset by half the stroke width to both
 * sides, and the offset lines of neighboring segments are intersected to place the corners.
 * offsetPath makes the result node and drives the visit. For each path, enterPath2 starts a new
 * Path2 in state, visitSubpath adds outline contours to it, and exitPath2 appends it to the
 * result, in that order.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;

public final class PathStroker extends DocumentVisitor2
{
  public Path2 state;
  public PathNode path;
  public float strokeWidth;

  public static PathNode offsetPath(PathNode path) throws Exception
  {
    PathStroker stroker = new PathStroker();
    stroker.path = new PathNode(path.getShape());
    stroker.strokeWidth = path.getShape().getScale();
    path.visitChildren(stroker);
    // After the visit the result drops the source shape and takes the shape's brush as its style.
    stroker.path.setShape(null);
    stroker.path.setStyle(path.getShape().getBrush());
    return stroker.path;
  }

  @Override
  public final void enterPath2(Path2 path) throws Exception
  {
    this.state = new Path2();
    this.state.setClosed(path.isClosed());
    super.enterPath2(path);
  }

  @Override
  public final void visitSubpath(Subpath contour) throws Exception
  {
    boolean closed = this.state.isClosed();
    // Closed subpaths are outlined with a fixed width of 0.01 instead of the shape's scale.
    float strokeWidth = closed ? 0.01F : this.strokeWidth;
    Subpath upper = new Subpath();
    Subpath lower = new Subpath();

    long p0 = 0L; long p1 = 0L; float w0 = 0.0F;
    for (int i = 0; i < contour.getPoints().getSize(); i++) {
      long p2;
      // For an open subpath, point 1 serves as the first point's previous neighbor, so the
      // previous segment is parallel to the first and the start gets a square end; open subpaths
      // therefore need at least two points.
      if (i == 0) {
        if (closed) {
          p0 = contour.getPoints().get(contour.getPoints().getSize() - 1);
        } else {
          p0 = contour.getPoints().get(1);
        }
        p1 = contour.getPoints().get(0);
      }

      if (i == contour.getPoints().getSize() - 1) {
        if (closed) {
          p2 = contour.getPoints().get(0);
        } else {
          p2 = contour.getPoints().get(i - 1);
        }
      } else {
        p2 = contour.getPoints().get(i + 1);
      }

      // The sign of each half-width comes from compareVectors, so the offset side follows the
      // order of each segment's endpoints: a width of 4 with a result of -1 gives -2.
      float w1 = (i == contour.getPoints().getSize() - 1) && (!closed) ?
        strokeWidth * compareVectors(p0, p1) / 2.0F : strokeWidth * compareVectors(p1, p2) / 2.0F;
      if (i == 0) {
        w0 = strokeWidth * compareVectors(p0, p1) / 2.0F;
      }
      Line L0 = new Line(p1, p2);
      Line L1 = new Line(p0, p1);
      Line L2 = L0.offsetLine(w1);
      Line L3 = L0.offsetLine(-w1);
      long[] v1 = new long[1];
      long[] v2 = new long[1];
      // Parallel segments have no crossing, so the corners come from the perpendicular through p1;
      // otherwise they sit where the offset lines of the previous and current segments cross.
      if (Line.isParallel(L0, L1)) {
        Line L4 = L0.perpendicularThrough(p1);
        Line.intersectInto(L4, L2, v1);
        Line.intersectInto(L4, L3, v2);
      } else {
        Line L4 = L1.offsetLine(w0);
        Line L5 = L1.offsetLine(-w0);

        Line.intersectInto(L4, L2, v1);
        Line.intersectInto(L5, L3, v2);
      }
      upper.getPoints().add(v1[0]);
      lower.getPoints().add(v2[0]);
      p0 = p1;
      p1 = p2;
      w0 = w1;
    }

    ArrayList<Subpath> contours = new ArrayList<>();
    // A closed subpath gives two contours, the upper one and the reversed lower one; an open one
    // gives a single loop made of the upper side followed by the reversed lower side.
    if (closed) {
      ListUtils.addAndGetIndex(contours, upper);
      lower.getPoints().reverse();
      ListUtils.addAndGetIndex(contours, lower);
    } else {
      lower.getPoints().reverse();
      upper.getPoints().addAll(lower.getPoints());
      ListUtils.addAndGetIndex(contours, upper);
    }

    for (Iterator<Subpath> i = contours.iterator(); i.hasNext(); ) {
      Subpath polyline = i.next();
      this.state.addChild(polyline);
    }
    super.visitSubpath(contour);
  }

  @Override
  public final void exitPath2(Path2 path) throws Exception
  {
    this.path.addChild(this.state);
    super.exitPath2(path);
  }

  /**
   * Gives -1 when the float in the low 32 bits of v0 is larger, or equal with a smaller unpacked
   * Y, and 1 otherwise; it never gives 0.
   */
  public static int compareVectors(long v0, long v1) {
    return (Float.intBitsToFloat((int)v0) > Float.intBitsToFloat((int)v1)) || ((Float.intBitsToFloat((int)v0) == Float.intBitsToFloat((int)v1)) && (PointPacker.unpackY(v0) < PointPacker.unpackY(v1))) ? -1 : 1;
  }
}
