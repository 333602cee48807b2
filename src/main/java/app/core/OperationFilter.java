/*
 * Filter that applies the default color matrix from Compression.getDefault(), both to single
 * colors and to an encoder's color filter.
 */
package app.core;

public final class OperationFilter extends Filter {
   @Override
   public final Color2 applyToColor(Color2 color) {
      return ColorMatrix.transform(color, Compression.getDefault());
   }

   @Override
   public final void applyToImage(ByteEncoder encoder) {
      encoder.colorFilter().concatColorMatrix(Compression.getDefault());
   }
}
