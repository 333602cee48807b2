/*
 * Holds bounded integer options with defaults width 100, height 100, margin 30, tilt 15 and angle
 * 20. Each setter except setShadowEnabled silently ignores a value outside its inclusive range.
 */
package app.layout;

public final class StyleOptions2 extends ExtendableElement implements Cloneable {
   public int width;
   public int height;
   public int margin;
   public int tilt;
   public int angle;
   public boolean shadowEnabled;
   public boolean angleSet;

   public StyleOptions2() {
      this.angleSet = false;
      this.width = 100;
      this.height = 100;
      this.margin = 30;
      this.tilt = 15;
      this.angle = 20;
   }

   public final boolean isAngleSet() {
      return this.angleSet;
   }

   public final int getAngle() {
      return this.angle;
   }

   public final boolean isShadowEnabled() {
      return this.shadowEnabled;
   }

   public final int getMargin() {
      return this.margin;
   }

   public final int getHeight() {
      return this.height;
   }

   public final int getWidth() {
      return this.width;
   }

   /**
    * The class implements Cloneable, so the checked exception is not expected; it is rethrown
    * unchecked.
    */
   public final Object cloneObject() {
      try {
         return this.clone();
      } catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }

   /**
    * The field copy comes from clone, then the extensions are replaced with the result of
    * copyExtensions instead of the cloned reference.
    */
   public final StyleOptions2 duplicate() {
      StyleOptions2 ms = (StyleOptions2)this.cloneObject();
      ms.setExtensions(this.copyExtensions());
      return ms;
   }

   public final void setAngle(int value) {
      // angleSet turns true even when the value is rejected. For example, setAngle(400) keeps
      // angle 20 but makes isAngleSet report true.
      this.angleSet = true;
      if (value >= 0 && value <= 360) {
         this.angle = value;
      }
   }

   public final void setTilt(int value) {
      // Accepted ranges are: tilt -90 to 90, margin 0 to 100, height 5 to 500 and width 20 to
      // 2000.
      if (value >= -90 && value <= 90) {
         this.tilt = value;
      }
   }

   public final void setMargin(int value) {
      if (value >= 0 && value <= 100) {
         this.margin = value;
      }
   }

   public final void setHeight(int value) {
      if (value >= 5 && value <= 500) {
         this.height = value;
      }
   }

   public final void setWidth(int value) {
      if (value >= 20 && value <= 2000) {
         this.width = value;
      }
   }

   public final void setShadowEnabled(boolean value) {
      this.shadowEnabled = value;
   }

   public final int getTilt() {
      return this.tilt;
   }
}
