/*
 * Stores vertices as rows of a three-column LongTable, where each long packs a 2D point with x in
 * the low 32 bits as float bits and y read through PointPacker. Rows are read and written by index
 * or appended. computeArea treats each row as a start, control and end point of a quadratic curve
 * and sums the lengths of those curves.
 */
package app.core;

public final class Vertex3Buffer extends LongTable {
     public Vertex3Buffer() {
          super(3);
     }

     public final long getComponent1(int vertexIndex) {
          return get(vertexIndex, 1);
     }

     public final long getComponent2(int vertexIndex) {
          return get(vertexIndex, 2);
     }

     public final long getComponent0(int vertexIndex) {
          return get(vertexIndex, 0);
     }

     public final void setComponent1(int vertexIndex, long value) {
          set(vertexIndex, 1, value);
     }

     public final void setComponent2(int vertexIndex, long value) {
          set(vertexIndex, 2, value);
     }

     public final void addVertex(long x, long y, long z) {
          append(x);
          append(y);
          append(z);
     }

     public final void copyVertexFrom(Vertex3Buffer input, int vertexIndex) {
          addVertex(input.get(vertexIndex, 0), input.get(vertexIndex, 1), input.get(vertexIndex, 2));
     }

     public final void setComponent0(int vertexIndex, long value) {
          set(vertexIndex, 0, value);
     }

     /**
      * An index equal to rows() appends a new row, and any other index overwrites that row's three
      * components in place.
      */
     public final void setVertex(int vertexIndex, long x, long y, long z) {
          if (vertexIndex == rows()) {
               addVertex(x, y, z);
          } else {
               set(vertexIndex, 0, x);
               set(vertexIndex, 1, y);
               set(vertexIndex, 2, z);
          }
     }

     /**
      * Despite its name, this returns the total arc length of all rows, each read as a quadratic
      * curve. With no rows it returns 0.
      */
     public final float computeArea() {
          float total = 0.0f;

          for (int vertexIndex = 0; vertexIndex < rows(); ++vertexIndex) {
               long start = get(vertexIndex, 0);
               long control = get(vertexIndex, 1);
               long end = get(vertexIndex, 2);
               // (ax, ay) is start minus twice control plus end. It is zero exactly when the
               // control point is the midpoint of start and end, which makes the curve a straight
               // line.
               float ax = Float.intBitsToFloat((int) start) - 2.0f * Float.intBitsToFloat((int) control) + Float.intBitsToFloat((int) end);
               float ay = PointPacker.unpackY(start) - 2.0f * PointPacker.unpackY(control) + PointPacker.unpackY(end);
               float segment;
               if (ax == 0.0f && ay == 0.0f) {
                  // Straight case: plain distance. For (0,0), (1,0), (2,0), ax and ay are 0 and
                  // the length is 2.
                  segment = (float) Math.sqrt(MathUtil.square(Float.intBitsToFloat((int) end) - Float.intBitsToFloat((int) start)) + MathUtil.square(PointPacker.unpackY(end) - PointPacker.unpackY(start)));
               } else {
                  // Closed-form length of the quadratic curve through start, control and end
                  float bx = 2.0f * Float.intBitsToFloat((int) control) - 2.0f * Float.intBitsToFloat((int) start);
                  float by = 2.0f * PointPacker.unpackY(control) - 2.0f * PointPacker.unpackY(start);
                  float a = 4.0f * (ax * ax + ay * ay);
                  float b = 4.0f * (ax * bx + ay * by);
                  float c = bx * bx + by * by;
                  double sabc = Math.sqrt((double) (a + b + c)) * 2.0D;
                  double sa = Math.sqrt((double) a);
                  double a32 = 2.0f * a * sa;
                  double sc = Math.sqrt((double) c) * 2.0D;
                  double ba = (double) b / sa;
                  segment = (float) ((a32 * sabc + (double) b * sa * (sabc - sc) + (double) (c * 4.0f * a - b * b) * Math.log((2.0D * sa + ba + sabc) / (ba + sc))) / (4.0D * a32));
               }

               total += segment;
          }

          return total;
     }
}
