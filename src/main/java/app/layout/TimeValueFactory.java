/*
 * Builds a fresh transform rotated around a point, using the render state's offset after
 * MathUtil.normalize and the time value.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.MathUtil;

public final class TimeValueFactory {
   public static AffineTransform create(RenderState state, long time) {
      AffineTransform matrix = new AffineTransform();
      matrix.rotateAroundPoint((float)MathUtil.normalize(state.getOffset()), time);
      return matrix;
   }
}
