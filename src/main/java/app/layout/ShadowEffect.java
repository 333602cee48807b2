/*
 * A value of type 8 with a width, a visibility flag, a fill flag and a colour. Equality and
 * hashing extend the base class with the fill flag and the width only, so visible and color never
 * affect them.
 */
package app.layout;

import app.core.Color2;
import app.core.DoubleHash;
import app.core.MathUtil;

public final class ShadowEffect extends TypedValue4 {

   public double width;

   public boolean visible = true;

   public boolean filled = true;

   public Color2 color = new Color2(1, 255, 255, 255);

   public final void setColor(Color2 color) {
      this.color = color;
   }

   public final Color2 getColor() {
      return this.color;
   }

   public final void setFilled(boolean filled) {
      this.filled = filled;
   }

   @Override
   public final boolean equals(Object other) {
      if (!super.equals(other)) {
         return false;
      } else {
         ShadowEffect effect = (ShadowEffect)other;
         // The cast relies on super.equals having returned true; widths compare approximately
         // through MathUtil.approxEquals rather than with ==.
         return effect.filled == this.filled && MathUtil.approxEquals(effect.width, this.width);
      }
   }

   public final void setWidth(double width) {
      this.width = width;
   }

   public final void hide() {
      this.visible = false;
   }

   @Override
   public final int getType() {
      return 8;
   }

   public final boolean isVisible() {
      return this.visible;
   }

   @Override
   public final int hashCode() {
      return super.hashCode() ^ DoubleHash.hashDouble(this.width) ^ DoubleHash.hashBoolean(this.filled);
   }

   public final double getWidth() {
      return this.width;
   }

   public final boolean isFilled() {
      return this.filled;
   }
}
