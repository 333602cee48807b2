/*
 * Scales value by x/√(x²+y²), the cosine of the angle of point (x, y); at the origin atan2 gives
 * 0, so value comes back unchanged.
 */
package app.layout;

public final class PolarProjection implements DoubleTriFunction {
   @Override
   public final double apply(double value, double x, double y) {
      return value * Math.cos(Math.atan2(y, x));
   }
}
