/*
 * Stores two twip measurements, with getters, setters, conversion to points and a field-by-field
 * clone.
 */
package app.layout;

public class TwipPair implements Cloneable {
   public int firstTwips;
   public int secondTwips;

   public final int getSecondTwips() {
      return this.secondTwips;
   }

   public final int getFirstTwips() {
      return this.firstTwips;
   }

   public final TwipPair copy() {
      return (TwipPair)this.cloneObject();
   }

   public final void setSecondTwips(int value) {
      this.secondTwips = value;
   }

   public final void setFirstTwips(int value) {
      this.firstTwips = value;
   }

   /**
    * Divides by 20 twips per point in floating point, so 250 twips gives 12.5.
    */
   public double secondPoints() {
      return this.secondTwips / 20.0;
   }

   public double firstPoints() {
      return this.firstTwips / 20.0;
   }

   public Object cloneObject() {
      try {
         return clone();
      } catch (CloneNotSupportedException e) {
         // This is not expected to happen, because the class implements Cloneable.
         throw new IllegalStateException(e);
      }
   }
}
