/*
 * Geometry helpers for shortening or extending stroke ends. A point is a long whose low 32 bits
 * hold x as float bits and whose y is read by PointPacker.unpackY. pointAlongLine is the shared
 * step used by the other methods. lineEndLength turns a line-end type and width into a length,
 * offsetCurve moves a cubic's first or last control point, and clipSegmentToLength trims a
 * polyline end so it lies that far from the original end point.
 */
package app.core;

public final class StrokeGeometry {
   public static float[][] lineEndScale = new float[][]{{1.1F, 2.6F, 4.5F}, {1.4F, 1.9F, 2.3F}, {1.4F, 1.7F, 1.9F}};

   /**
    * Moves source by offset toward target. For example, (0,0) toward (3,4) with offset 2 has
    * length 5 and scale 0.4, giving (1.2, 1.6). A negative offset moves away from target, and
    * equal points return source unchanged.
    */
   public static long pointAlongLine(long source, long target, float offset) {
      double deltaX = Float.intBitsToFloat((int)target) - Float.intBitsToFloat((int)source);
      double deltaY = PointPacker.unpackY(target) - PointPacker.unpackY(source);
      double length = Math.sqrt(MathUtil.square(deltaX) + MathUtil.square(deltaY));
      double scale = 0.0;
      if (length != 0.0) {
         scale = offset / length;
      }

      double x = Float.intBitsToFloat((int)source) + deltaX * scale;
      double y = PointPacker.unpackY(source) + deltaY * scale;
      return PointPacker.packFloats((float)x, (float)y);
   }

   /**
    * Types 1 to 4 multiply LineMetrics.scales[column] times width by 2.9, 1.8, 0.5 or 0.5. Type 5
    * reads lineEndScale[row][column], so row 0, column 2 and width 2 give 9.0. Type 6 is width
    * times factor, and any other type throws.
    */
   public static float lineEndLength(int lineEndType, float strokeWidth, int row, int column, float factor) {
      float baseWidth = LineMetrics.scales[column] * strokeWidth;
      float multiplier;
      switch (lineEndType) {
         case 1:
            multiplier = 2.9F;
            break;
         case 2:
            multiplier = 1.8000001F;
            break;
         case 3:
         case 4:
            multiplier = 0.5F;
            break;
         case 5:
            return lineEndScale[row][column] * strokeWidth;
         case 6:
            return strokeWidth * factor;
         default:
            throw new IllegalStateException("Invalid line end type.");
      }

      return baseWidth * multiplier;
   }

   /**
    * With flag true, control 0 moves toward control 1 by offset; with flag false, control 3 moves
    * toward control 2. A non-positive offset leaves the curve as it is.
    */
   public static void offsetCurve(CubicBezier curve, float offset, boolean flag) {
      if (offset <= 0.0F) {
         return;
      }

      long controlA = flag ? curve.getControl0() : curve.getControl3();
      long controlB = flag ? curve.getControl1() : curve.getControl2();
      curve.setControl0(flag ? pointAlongLine(controlA, controlB, offset) : curve.getControl0());
      curve.setControl3(flag ? curve.getControl3() : pointAlongLine(controlA, controlB, offset));
   }

   /**
    * Returns false only when the walk finds no positive distance to retry with. A near-zero
    * length, or a negative length on any type but 6, returns true with no change. Past those early
    * returns the path needs at least two points, because the end's neighbour is read next.
    */
   public static boolean clipSegmentToLength(Subpath line, int lineEndType, float length, boolean atStart) {
      int startIndex = LineMetrics.endIndexFor(line, atStart);
      long referencePoint = line.getPoints().get(startIndex);
      if (MathUtil.isNearZero(length)) {
         return true;
      }

      if (length < 0.0F && lineEndType != 6) {
         return true;
      }

      int direction = atStart ? 1 : -1;
      int currentIndex = startIndex + direction;
      long currentPoint = line.getPoints().get(currentIndex);
      long previousPoint = referencePoint;
      float bestDistance = 0.0F;

      // Type 6 with a negative length extends the end: the end point moves away from its neighbour
      // by the absolute value of length.
      if (length < 0.0F) {
         long negatedPoint = pointAlongLine(referencePoint, currentPoint, length);
         line.getPoints().set(atStart ? 0 : line.getPoints().getSize() - 1, negatedPoint);
         return true;
      }

      float distance;
      while (true) {
         distance = BoundsEncoder.distance(referencePoint, currentPoint);
         if (!(distance < length)) {
            break;
         }

         if (distance > bestDistance) {
            bestDistance = distance;
         }

         currentIndex += direction;
         if (currentIndex >= 0 && currentIndex < line.getPoints().getSize()) {
            long nextPoint = line.getPoints().get(currentIndex);
            previousPoint = currentPoint;
            currentPoint = nextPoint;
            continue;
         }

         // Ran past the end of the path: retry with half of the largest distance seen
         if (MathUtil.isNearZero(bestDistance)) {
            return false;
         }
         currentIndex = startIndex + direction;
         previousPoint = referencePoint;
         currentPoint = line.getPoints().get(currentIndex);
         length = 0.5F * bestDistance;
      }

      // Removes the old end point and every point before the stopping point, so the stopping point
      // becomes the new end.
      if (atStart) {
         for (int i = currentIndex; i > 0; i--) {
            line.getPoints().removeAt(0);
         }
      } else {
         for (int i = line.getPoints().getSize() - 1; i > currentIndex; i--) {
            line.getPoints().removeAt(i);
         }
      }
      // If the distance equals length exactly, the stopping point stays as the end. Otherwise it
      // is replaced by the point on the previous-to-current segment at exactly length from the
      // original end.
      if (distance > length) {
         double x1 = Float.intBitsToFloat((int) referencePoint);
         double y1 = PointPacker.unpackY(referencePoint);
         double x2 = Float.intBitsToFloat((int) previousPoint);
         double y2 = PointPacker.unpackY(previousPoint);
         double x3 = Float.intBitsToFloat((int) currentPoint);
         double y3 = PointPacker.unpackY(currentPoint);
         double dx = x3 - x2;
         double dy = y3 - y2;
         // Steep segments swap x and y so the slope stays finite, and the result is swapped back
         // when it is packed.
         boolean verticalLine = Math.abs(dx) < Math.abs(dy);
         if (verticalLine) {
            x1 = PointPacker.unpackY(referencePoint);
            y1 = Float.intBitsToFloat((int) referencePoint);
            x2 = PointPacker.unpackY(previousPoint);
            y2 = Float.intBitsToFloat((int) previousPoint);
            x3 = PointPacker.unpackY(currentPoint);
            y3 = Float.intBitsToFloat((int) currentPoint);
            dx = x3 - x2;
            dy = y3 - y2;
         }

         // Intersect the segment's line with the circle of radius length around the reference point
         double slope = dy / dx;
         double slopeOffset = slope * x2;
         // The intercept is measured relative to y1, so a, b and c come from expanding (x - x1)^2
         // + (slope*x + intercept)^2 = length^2.
         double intercept = y2 - y1 - slopeOffset;
         double a = slope * slope + 1.0;
         double b = (slope * intercept - x1) * 2.0;
         double c = intercept * intercept + x1 * x1 - length * length;
         double discriminant = b * b - 4.0 * a * c;
         discriminant = Math.sqrt(discriminant);
         double candidateX = (-b + discriminant) / (a * 2.0);
         // Keeps the larger root unless it lies outside the segment's x range, in which case it
         // takes the other root.
         boolean withinSegment = x2 < x3 ? (candidateX <= x3 && candidateX >= x2) : (candidateX <= x2 && candidateX >= x3);
         if (!withinSegment) {
            candidateX = (-b - discriminant) / (a * 2.0);
         }
         double candidateY = slope * candidateX - slopeOffset + y2;
         long adjustedPoint;
         if (verticalLine) {
            adjustedPoint = PointPacker.packFloats((float) candidateY, (float) candidateX);
         } else {
            adjustedPoint = PointPacker.packFloats((float) candidateX, (float) candidateY);
         }
         line.getPoints().set(atStart ? 0 : line.getPoints().getSize() - 1, adjustedPoint);
      }
      return true;
   }
}
