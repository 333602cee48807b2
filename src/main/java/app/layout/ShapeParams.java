/*
 * Holds a paint and a rotation angle on top of TypedValue3, and both take part in equality and
 * hashing. copy clones the object and gives the clone its own copy of the paint rather than the
 * shared one.
 */
package app.layout;

public class ShapeParams extends TypedValue3 implements Cloneable {
   public Paint2 shape;
   public double angle;

   @Override
   public final TypedValue3 copy() {
      ShapeParams output = (ShapeParams)this.cloneChecked();
      if(this.shape != null) {
         output.shape = this.shape.copy();
      }

      return output;
   }

   public final boolean hasAngle() {
      return app.core.MathUtil.isNonZero(this.angle);
   }

   @Override
   public boolean equals(Object obj) {
      if(!super.equals(obj)) {
         return false;
      } else {
         ShapeParams shapeparams = (ShapeParams)obj;
         // The paint is compared null-aware, and the angle through MathUtil.areEqual rather than
         // with ==.
         return app.core.ObjectUtils.equalsSafe(shapeparams.shape, this.shape) && app.core.MathUtil.areEqual(shapeparams.angle, this.angle);
      }
   }

   public final Object cloneChecked() {
      Object output = null;

      try {
         // The class implements Cloneable, so Object.clone is expected to succeed, and the checked
         // exception is rethrown unchecked.
         output = this.clone();
         return output;
      } catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }

   public final void setShape(Paint2 fill) {
      this.shape = fill;
   }

   public final void setAngle(double param) {
      this.angle = param;
   }

   @Override
   public int hashCode() {
      // A null shape adds nothing to the hash, while the angle's hash is always mixed in with XOR.
      int output = super.hashCode();
      if(this.shape != null) {
         output ^= this.shape.hashCode();
      }

      output ^= app.core.DoubleHash.hashOf(this.angle);
      return output;
   }

   @Override
   public final int getTypeCode() {
      return 5;
   }

   public final double getAngle() {
      return this.angle;
   }

   public final Paint2 getShape() {
      return this.shape;
   }
}
