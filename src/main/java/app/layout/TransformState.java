/*
 * Holds an affine matrix with separate float scale factors and an opacity. The no-argument
 * constructor starts with a new AffineTransform, unit scales and opacity 0.0. The other
 * constructor stores the given matrix reference as is, so whoever else holds that matrix shares
 * its changes.
 */
package app.layout;

import app.core.AffineTransform;

public final class TransformState {
   public AffineTransform matrix;
   public float scaleX;
   public float scaleY;
   public float opacity;

   public  TransformState() {

      this.matrix = new AffineTransform();
      this.scaleX = 1.0F;
      this.scaleY = 1.0F;
      this.opacity = 0.0F;
   }

   public final float getOpacity() {
      return this.opacity;
   }

   public final float getScaleX() {
      return this.scaleX;
   }

   public final float getScaleY() {
      return this.scaleY;
   }

   public final AffineTransform getMatrix() {
      return this.matrix;
   }

   public  TransformState(AffineTransform matrix, float scaleX, float scaleY, float opacity) {

      this.matrix = matrix;
      this.scaleX = scaleX;
      this.scaleY = scaleY;
      this.opacity = opacity;
   }
}
