/*
 * Holds a graphic's transform and display settings: four TimeSpan measures (translation, scale,
 * rotation, distance), an origin, scale factors, a pivot, shear factors, a visibility flag and an
 * order. Values are set and read through plain accessors. equals and hashCode let instances act as
 * value keys. copy returns a clone made by copyState through super.clone.
 */
package app.layout;

import app.core.DoubleHash;
import app.core.MathUtil;
import app.core.ObjectUtils;

public class GraphicStyle2 extends TypedValue3 implements Cloneable  {
   /**
    * These TimeSpan measures are compared with equalsSafe in equals, and hashCode and
    * isDefaultState read their milliseconds.
    */
   public TimeSpan translation;
   public TimeSpan scale;
   public TimeSpan rotation;
   public TimeSpan distance;
   public double originX;
   public double originY;
   public double scaleX;
   public double scaleY;
   public double pivotX;
   public double pivotY;
   public double shearX;
   public double shearY;
   /**
    * visible is compared by equals but is left out of hashCode and isDefaultState.
    */
   public boolean visible;
   /**
    * order starts at 7, the same number getTypeCode returns. It is compared by equals but not
    * hashed.
    */
   public int order;

   public  GraphicStyle2() {

      // Defaults are unit scale and shear factors, visible, order 7 and distance 5400000.0. The
      // other TimeSpans use TimeSpan's no-argument value, and origin and pivot stay at 0.
      this.translation = new TimeSpan();
      this.scale = new TimeSpan();
      this.rotation = new TimeSpan();
      this.scaleX = 1.0;
      this.scaleY = 1.0;
      this.visible = true;
      this.shearX = 1.0;
      this.shearY = 1.0;
      this.distance = new TimeSpan(5400000.0);
      this.order = 7;
   }

   @Override
   public final int getTypeCode() {
      return 7;
   }

   public final double getScaleY() {
      return this.scaleY;
   }

   public final double getScaleX() {
      return this.scaleX;
   }

   public final TimeSpan getRotation() {
      return this.rotation;
   }

   public final TimeSpan getScale() {
      return this.scale;
   }

   public final double getOriginY() {
      return this.originY;
   }

   public final TimeSpan getTranslation() {
      return this.translation;
   }

   public final double getOriginX() {
      return this.originX;
   }

   public final boolean isVisible() {
      return this.visible;
   }

   /**
    * The unchecked cast below needs super.equals to return false for arguments of other types, or
    * a ClassCastException follows. Doubles are compared within MathUtil.nearlyEqual's tolerance,
    * not exactly.
    */
   @Override
   public boolean equals(Object drawingStyle2) {
      if (!super.equals(drawingStyle2)) {
         return false;
      } else {
         GraphicStyle2 other = (GraphicStyle2)drawingStyle2;
         if (other.visible != this.visible) {
            return false;
         } else if (other.order != this.order) {
            return false;
         } else if (!MathUtil.nearlyEqual(other.originX, this.originX)) {
            return false;
         } else if (!MathUtil.nearlyEqual(other.originY, this.originY)) {
            return false;
         } else if (!MathUtil.nearlyEqual(other.scaleX, this.scaleX)) {
            return false;
         } else if (!MathUtil.nearlyEqual(other.scaleY, this.scaleY)) {
            return false;
         } else if (!MathUtil.nearlyEqual(other.pivotX, this.pivotX)) {
            return false;
         } else if (!MathUtil.nearlyEqual(other.shearX, this.shearX)) {
            return false;
         } else if (!MathUtil.nearlyEqual(other.shearY, this.shearY)) {
            return false;
         } else if (!MathUtil.nearlyEqual(other.pivotY, this.pivotY)) {
            return false;
         } else if (!ObjectUtils.equalsSafe(other.translation, this.translation)) {
            return false;
         } else if (!ObjectUtils.equalsSafe(other.distance, this.distance)) {
            return false;
         } else if (!ObjectUtils.equalsSafe(other.scale, this.scale)) {
            return false;
         } else {
            return ObjectUtils.equalsSafe(other.rotation, this.rotation);
         }
      }
   }

   /**
    * Returns the copyState clone typed as TypedValue3.
    */
   @Override
   public final TypedValue3 copy() {
      return (GraphicStyle2)this.copyState();
   }

   public final int getOrder() {
      return this.order;
   }

   @Override
   public int hashCode() {
      // XORs the base hash with the hash of each double and of each TimeSpan's milliseconds. Equal
      // values cancel in pairs: with the defaults, scaleX and scaleY (both 1.0) add nothing, and
      // neither do shearX and shearY.
      int baseHash = super.hashCode();
      int originXHash = DoubleHash.hash(this.originX);
      int translationHash = DoubleHash.hash(this.translation.getMillis());
      int originYHash = DoubleHash.hash(this.originY);
      int scaleHash = DoubleHash.hash(this.scale.getMillis());
      int rotationHash = DoubleHash.hash(this.rotation.getMillis());
      int scaleXHash = DoubleHash.hash(this.scaleX);
      int scaleYHash = DoubleHash.hash(this.scaleY);
      int pivotXHash = DoubleHash.hash(this.pivotX);
      int shearXHash = DoubleHash.hash(this.shearX);
      int shearYHash = DoubleHash.hash(this.shearY);
      int pivotYHash = DoubleHash.hash(this.pivotY);
      int distanceHash = DoubleHash.hash(this.distance.getMillis());
      return baseHash ^ originXHash ^ translationHash ^ originYHash ^ scaleHash ^ rotationHash ^ scaleXHash ^ scaleYHash ^ pivotXHash ^ shearXHash ^ shearYHash ^ pivotYHash ^ distanceHash;
   }

   /**
    * Collects the twelve numeric measures, with TimeSpans as milliseconds, and leaves the decision
    * to MathUtil.checkAll. visible and order are not consulted.
    */
   public final boolean isDefaultState() {
      double originXValue = this.originX;
      double translationValue = this.translation.getMillis();
      double originYValue = this.originY;
      double scaleValue = this.scale.getMillis();
      double rotationValue = this.rotation.getMillis();
      double scaleXValue = this.scaleX;
      double scaleYValue = this.scaleY;
      double pivotXValue = this.pivotX;
      double shearXValue = this.shearX;
      double shearYValue = this.shearY;
      double pivotYValue = this.pivotY;
      double distanceValue = this.distance.getMillis();
      return MathUtil.checkAll(originXValue, translationValue, originYValue, scaleValue, rotationValue, scaleXValue, scaleYValue, pivotXValue, shearXValue, shearYValue, pivotYValue, distanceValue);
   }

   /**
    * The class implements Cloneable, so the checked exception is not expected. It is rethrown
    * unchecked so that copy needs no throws clause.
    */
   public final Object copyState() {
      try {
         return (GraphicStyle2)super.clone();
      } catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }

   public final void setOrder(int value) {
      this.order = value;
   }

   /**
    * hashCode and isDefaultState call getMillis on the stored TimeSpan, so these TimeSpan setters
    * expect a non-null value.
    */
   public final void setDistance(TimeSpan value) {
      this.distance = value;
   }

   public final void setRotation(TimeSpan value) {
      this.rotation = value;
   }

   public final void setScale(TimeSpan value) {
      this.scale = value;
   }

   public final void setTranslation(TimeSpan value) {
      this.translation = value;
   }

   public final void setPivotY(double value) {
      this.pivotY = value;
   }

   public final void setShearY(double value) {
      this.shearY = value;
   }

   public final void setShearX(double value) {
      this.shearX = value;
   }

   public final void setPivotX(double value) {
      this.pivotX = value;
   }

   public final void setScaleY(double value) {
      this.scaleY = value;
   }

   public final void setScaleX(double value) {
      this.scaleX = value;
   }

   public final void setOriginY(double value) {
      this.originY = value;
   }

   public final void setOriginX(double value) {
      this.originX = value;
   }

   public final void setVisible(boolean value) {
      this.visible = value;
   }

   public final TimeSpan getDistance() {
      return this.distance;
   }

   public final double getPivotY() {
      return this.pivotY;
   }

   public final double getShearY() {
      return this.shearY;
   }

   public final double getShearX() {
      return this.shearX;
   }

   public final double getPivotX() {
      return this.pivotX;
   }
}
