/*
 * Holds a shape's paint settings: start and end points, start and end colors, angle, width,
 * height, a strength value and a visibility flag. deepCopy clones the object and then replaces
 * each reference field with its own copy. equals and hashCode cover the same eight fields and both
 * leave out the visibility flag, so formats that differ only in visibility are equal and hash the
 * same.
 */
package app.layout;

import app.core.DoubleHash;
import app.core.MathUtil;
import app.core.ObjectUtils;
import app.core.ArgChecks;

public final class ShapeFormat extends ExtendableElement implements Cloneable {
   public Point2D startPaint;
   public Point2D endPaint;
   public Paint2 startColor;
   public Paint2 endColor;
   public double angle;
   public double width;
   public double height;
   public int strength;
   public boolean visible;

   /**
    * The no-argument form gives an invisible format; both constructors set strength to 7.
    */
   public ShapeFormat() {
      this(false);
   }

   /**
    * Wraps clone so callers need not handle CloneNotSupportedException; that exception becomes an
    * IllegalStateException.
    */
   public final Object copyUnchecked() {
      try {
         return this.clone();
      } catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }

   public final int getStrength() {
      return this.strength;
   }

   public final double getHeight() {
      return this.height;
   }

   public final double getWidth() {
      return this.width;
   }

   public final Paint2 getEndColor() {
      return this.endColor;
   }

   public final Paint2 getStartColor() {
      return this.startColor;
   }

   public final Point2D getEndPaint() {
      return this.endPaint;
   }

   public final Point2D getStartPaint() {
      return this.startPaint;
   }

   public final ShapeFormat deepCopy() {
      // The clone already carries the visibility flag and copies of the primitive fields. Copying
      // each non-null point and color afterwards keeps the copy from sharing them with this
      // object.
      ShapeFormat copy = (ShapeFormat)this.copyUnchecked();
      if(this.startPaint != null) {
         copy.setStartPaint(this.startPaint.copy());
      }

      if(this.endPaint != null) {
         copy.setEndPaint(this.endPaint.copy());
      }

      if(this.startColor != null) {
         copy.setStartColor(this.startColor.copy());
      }

      if(this.endColor != null) {
         copy.setEndColor(this.endColor.copy());
      }

      copy.setAngle(this.angle);
      copy.setWidth(this.width);
      copy.setHeight(this.height);
      copy.setStrength(this.strength);
      copy.setExtensions(this.copyExtensions());
      return copy;
   }

   public final boolean isVisible() {
      return this.visible;
   }

   public final void setEndColor(Paint2 endColor) {
      this.endColor = endColor;
   }

   public final void setStartColor(Paint2 startColor) {
      this.startColor = startColor;
   }

   @Override
   public final boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!ArgChecks.haveSameClassAndHash(this, other)) {
         return false;
      } else {
         ShapeFormat format = (ShapeFormat)other;
         return format.strength == this.strength && MathUtil.equalsDouble(format.angle, this.angle) && MathUtil.equalsDouble(format.width, this.width) && MathUtil.equalsDouble(format.height, this.height) && ObjectUtils.equalsSafe(format.startPaint, this.startPaint) && ObjectUtils.equalsSafe(format.endPaint, this.endPaint) && ObjectUtils.equalsSafe(format.startColor, this.startColor) && ObjectUtils.equalsSafe(format.endColor, this.endColor);
      }
   }

   public final void setStrength(int strength) {
      this.strength = strength;
   }

   @Override
   public final int hashCode() {
      // XORs the hash of each non-null point and color with the hashes of the three doubles and
      // the strength value.
      int hash = 0;
      if(this.startPaint != null) {
         hash ^= this.startPaint.hashCode();
      }

      if(this.endPaint != null) {
         hash ^= this.endPaint.hashCode();
      }

      if(this.startColor != null) {
         hash ^= this.startColor.hashCode();
      }

      if(this.endColor != null) {
         hash ^= this.endColor.hashCode();
      }

      hash ^= DoubleHash.hashDouble(this.angle);
      hash ^= DoubleHash.hashDouble(this.width);
      hash ^= DoubleHash.hashDouble(this.height);
      return hash ^ this.strength;
   }

   public final double getAngle() {
      return this.angle;
   }

   public final void setEndPaint(Point2D endPaint) {
      this.endPaint = endPaint;
   }

   public final void setHeight(double height) {
      this.height = height;
   }

   public final void setWidth(double width) {
      this.width = width;
   }

   public final void setStartPaint(Point2D startPaint) {
      this.startPaint = startPaint;
   }

   public final void setAngle(double angle) {
      this.angle = angle;
   }

   public ShapeFormat(boolean visible) {
      this.strength = 7;
      this.visible = visible;
   }
}
