/*
 * Turns path geometry into stroke outlines. strokePath reads the width from the shape's scale and
 * visits the node's children. enterPath2 resets the per-path state. visitSubpath and
 * visitCubicBezier offset each segment's points by half the width to both sides. exitPath2 adds
 * the sides to result: a closed path gives two closed outlines, and an open path gives one closed
 * outline that runs out along the left side and back along the right. Points are packed longs: x
 * is the low 32 bits read as float bits, and y comes from PointPacker.unpackY.
 */
package app.core;

public final class LineStroker extends DocumentVisitor2 {
   /**
    * Set by enterPath2 and read by the neighbour lookups, so it must be set before any segment is
    * visited.
    */
   public Path2 sourcePath;
   public float strokeWidth;
   public Path2 leftSide;
   public Path2 rightSide;
   /**
    * Created once per stroker and never cleared, so outlines from every path visited accumulate
    * here.
    */
   public PathNode result;

   public LineStroker(float strokeWidth) {
      this.strokeWidth = strokeWidth;
      this.result = new PathNode();
   }

   /**
    * A node without a shape is returned unchanged and no stroker is created.
    */
   public static PathNode strokePath(PathNode node) throws Exception {
      if (node.getShape() == null) {
         return node;
      } else {
         LineStroker stroker = new LineStroker(node.getShape().getScale());
         node.visitChildren(stroker);
         return stroker.result;
      }
   }

   /**
    * Gives the last point of a subpath or the fourth control point of a curve, and 0L for any
    * other content.
    */
   public static long endPoint(CloneableContent content) {
      Subpath subpath = ComponentLocator.locate(content, Subpath.class);
      if (subpath != null) {
         return subpath.getPoints().get(subpath.getPoints().getSize() - 1);
      } else {
         CubicBezier curve = ComponentLocator.locate(content, CubicBezier.class);
         if (curve != null) {
            return curve.getControl3();
         } else {
            return 0L;
         }
      }
   }

   public static long startPoint(CloneableContent content) {
      Subpath subpath = ComponentLocator.locate(content, Subpath.class);
      if (subpath != null) {
         return subpath.getPoints().get(0);
      } else {
         CubicBezier curve = ComponentLocator.locate(content, CubicBezier.class);
         if (curve != null) {
            return curve.getControl0();
         } else {
            return 0L;
         }
      }
   }

   /**
    * On the last segment of an open path this returns the segment's own end point. computeJoins
    * then sees current equal to following and uses the incoming offset there, producing a square
    * end.
    */
   public final long nextStart(CloneableContent content) {
      int index = this.sourcePath.indexOfChild(content) + 1;
      if (index < this.sourcePath.childCount()) {
         return startPoint(this.sourcePath.getChild(index));
      } else if (this.sourcePath.isClosed()) {
         return startPoint(this.sourcePath.getChild(0));
      } else {
         return endPoint(content);
      }
   }

   /**
    * On the first segment of an open path this returns the segment's own start point, so
    * computeJoins takes the outgoing offset for that point.
    */
   public final long prevEnd(CloneableContent content) {
      int index = this.sourcePath.indexOfChild(content) - 1;
      if (index >= 0) {
         return endPoint(this.sourcePath.getChild(index));
      } else if (this.sourcePath.isClosed()) {
         CompositeNode2 path = this.sourcePath;
         return endPoint(path.getChild(path.childCount() - 1));
      } else {
         return startPoint(content);
      }
   }

   /**
    * Open paths prepend right-side pieces, so the right side ends up in reverse segment order.
    * exitPath2 appends it after the left side to trace back to the start. Closed paths keep both
    * sides in forward order.
    */
   public final void addOutline(CloneableContent left, CloneableContent right) {
      this.leftSide.addChild(left);
      if (this.sourcePath.isClosed()) {
         this.rightSide.addChild(right);
      } else {
         this.rightSide.insertChild(0, right);
      }
   }

   // Offsets every point to both sides by half the stroke width, joining adjacent segments at their intersection.
   public final void computeJoins(LongList3 points, long previous, long next, Holders.ValueHolder<long[]> left, Holders.ValueHolder<long[]> right) {
      // The holders act as out-parameters, and both arrays match the input point count.
      left.set(new long[points.getSize()]);
      right.set(new long[points.getSize()]);

      int i = 0;
      while (i < points.getSize()) {
         long current = points.get(i);
         long following;
         // Only the last point looks past this segment, to the start of the neighbouring one.
         if (i < points.getSize() - 1) {
            following = points.get(i + 1);
         } else {
            following = next;
         }

         // Example: width 2 moves each side 1 unit away from the centre line.
         float halfWidth = this.strokeWidth / 2.0F;
         long[] leftIn = offsetLine(previous, current, halfWidth);
         long[] leftOut = offsetLine(current, following, halfWidth);
         float negativeHalfWidth = -halfWidth;
         long[] rightIn = offsetLine(previous, current, negativeHalfWidth);
         long[] rightOut = offsetLine(current, following, negativeHalfWidth);
         long leftJoin;
         long rightJoin;
         // A zero-length incoming segment has no direction, so the outgoing offset's start is
         // used. The next branch handles a zero-length outgoing segment the same way with the
         // incoming offset's end.
         if (PointPacker.equalPoints(previous, current)) {
            leftJoin = leftOut[0];
            rightJoin = rightOut[0];
         } else if (PointPacker.equalPoints(current, following)) {
            leftJoin = leftIn[1];
            rightJoin = rightIn[1];
         } else {
            // Otherwise the corner lies where the two offset lines meet, which is a miter join.
            leftJoin = intersect(leftIn[0], leftIn[1], leftOut[0], leftOut[1]);
            rightJoin = intersect(rightIn[0], rightIn[1], rightOut[0], rightOut[1]);
         }

         long[] joins = new long[]{leftJoin, rightJoin};
         left.get()[i] = joins[0];
         // Open paths collect the right side in reverse order.
         int rightIndex = this.sourcePath.isClosed() ? i : right.get().length - i - 1;
         right.get()[rightIndex] = joins[1];
         i++;
         // The current point becomes the start of the next incoming segment.
         previous = current;
      }
   }

   @Override
   public final void visitCubicBezier(CubicBezier curve) {
      long previous = prevEnd(curve);
      long next = nextStart(curve);
      LongList3 points = new LongList3();
      points.add(curve.getControl0());
      points.add(curve.getControl1());
      points.add(curve.getControl2());
      points.add(curve.getControl3());
      Holders.ValueHolder<long[]> left = new Holders.ValueHolder<>(null);
      Holders.ValueHolder<long[]> right = new Holders.ValueHolder<>(null);
      this.computeJoins(points, previous, next, left, right);
      long[] leftPoints = left.get();
      long[] rightPoints = right.get();
      this.addOutline(new CubicBezier(leftPoints), new CubicBezier(rightPoints));
   }

   // Intersection of the line through start1/end1 with the line through start2/end2; end1 if they are parallel.
   public static long intersect(long start1, long end1, long start2, long end2) {
      // Each line is written as dy*x + dx*y = c, with dx taken as start minus end; Cramer's rule
      // then solves the pair. Example: (0,0)-(2,0) and (1,-1)-(1,1) give dy1=0, dx1=-2, c1=0,
      // dy2=2, dx2=0, c2=2, and determinant 4. The result is x=(0+4)/4=1 and y=0, so the point is
      // (1,0).
      float dy1 = PointPacker.unpackY(end1) - PointPacker.unpackY(start1);
      float dx1 = Float.intBitsToFloat((int) start1) - Float.intBitsToFloat((int) end1);
      float c1 = Float.intBitsToFloat((int) start1) * dy1 + PointPacker.unpackY(start1) * dx1;
      float dy2 = PointPacker.unpackY(end2) - PointPacker.unpackY(start2);
      float dx2 = Float.intBitsToFloat((int) start2) - Float.intBitsToFloat((int) end2);
      float c2 = Float.intBitsToFloat((int) start2) * dy2 + PointPacker.unpackY(start2) * dx2;
      float determinant = dy1 * dx2 - dy2 * dx1;
      if (MathUtil.isNearZero(determinant)) {
         return end1;
      }
      return PointPacker.packFloats((dx2 * c1 - dx1 * c2) / determinant, (dy1 * c2 - dy2 * c1) / determinant);
   }

   // Moves the segment from/to sideways by the given distance.
   public static long[] offsetLine(long from, long to, float distance) {
      // Example: from (0,0) to (10,0) with distance 1 gives atan2(0,-10)=π, so offsetX is
      // sin(π)·1=0 and offsetY is -1·cos(π)=1. Both ends move to y=1; a distance of -1 moves them
      // to y=-1.
      double dy = PointPacker.unpackY(from) - PointPacker.unpackY(to);
      double angle = Math.atan2(dy, Float.intBitsToFloat((int) from) - Float.intBitsToFloat((int) to));
      float offsetX = (float) Math.sin(angle) * distance;
      float offsetY = -distance * (float) Math.cos(angle);
      return new long[]{PointPacker.packFloats(Float.intBitsToFloat((int) from) + offsetX, PointPacker.unpackY(from) + offsetY),
              PointPacker.packFloats(Float.intBitsToFloat((int) to) + offsetX, PointPacker.unpackY(to) + offsetY)};
   }

   @Override
   public final void exitPath2(Path2 path) {
      if (path.isClosed()) {
         // A closed stroke is a ring, so its two sides stay as separate closed outlines.
         this.leftSide.setClosed(true);
         this.rightSide.setClosed(true);
         this.result.addChild(this.leftSide);
         this.result.addChild(this.rightSide);
      } else {
         CompositeNode2 left = this.leftSide;
         CompositeNode2 right = this.rightSide;

         // Because the right side was built reversed, both by segment and by point index,
         // appending copies walks back along the path and closes the shape into one outline.
         for (int i = 0; i < right.childCount(); ++i) {
            left.addChild(right.getChild(i).copy());
         }

         this.leftSide.setClosed(true);
         this.result.addChild(this.leftSide);
      }
   }

   @Override
   public final void visitSubpath(Subpath subpath) {
      long previous = prevEnd(subpath);
      long next = nextStart(subpath);
      Holders.ValueHolder<long[]> left = new Holders.ValueHolder<>(null);
      Holders.ValueHolder<long[]> right = new Holders.ValueHolder<>(null);
      this.computeJoins(subpath.getPoints(), previous, next, left, right);
      long[] leftPoints = left.get();
      long[] rightPoints = right.get();
      this.addOutline(new Subpath(leftPoints, false), new Subpath(rightPoints, false));
   }

   @Override
   public final void enterPath2(Path2 path) {
      // Fresh side paths for every path visited; result is not reset here.
      this.sourcePath = path;
      this.leftSide = new Path2();
      this.rightSide = new Path2();
   }
}
