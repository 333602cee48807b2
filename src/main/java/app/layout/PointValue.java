/*
 * Typed value with type code 16 holding an x, y point. equals compares y with
 * ObjectUtils.equalsSafe and x with MathUtil.nearlyEqual.
 */
package app.layout;

import app.core.DoubleHash;
import app.core.MathUtil;
import app.core.ObjectUtils;

public final class PointValue extends TypedValue4  {
   public double x;
   public double y;

   public final void setY(double value) {
      this.y = value;
   }

   public final double getY() {
      return this.y;
   }

   public final void setX(double value) {
      this.x = value;
   }

   @Override
   public final boolean equals(Object obj) {
      if (!super.equals(obj)) {
         return false;
      } else {
         // The cast needs super.equals to have rejected objects of other classes.
         PointValue other = (PointValue)obj;
         return !ObjectUtils.equalsSafe(other.y, this.y) ? false : MathUtil.nearlyEqual(other.x, this.x);
      }
   }

   public final double getX() {
      return this.x;
   }

   @Override
   public final int hashCode() {
      // XOR of the base hash with both coordinate hashes. When x equals y the two cancel: for
      // example, (2.0, 2.0) hashes the same as the base hash alone.
      int baseHash = super.hashCode();
      int xHash = DoubleHash.hash(this.x);
      int yHash = DoubleHash.hash(this.y);
      return baseHash ^ xHash ^ yHash;
   }

   @Override
   public final int getType() {
      return 16;
   }
}
