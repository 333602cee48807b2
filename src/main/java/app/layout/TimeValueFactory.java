package app.layout;

import app.core.AffineMatrix;
import app.core.MathUtil;

public final class TimeValueFactory {
   /**
    * Returns a new matrix built from the normalized offset and time.
    */
   public static AffineMatrix create(RenderState state, long time) {
      AffineMatrix matrix = new AffineMatrix();
      matrix.rotateAroundPoint((float)MathUtil.normalize(state.getOffset()), time);
      return matrix;
   }
}
