/*
 * Mutable holder for three flags, a count and a positive scale. Every field is a primitive, so the
 * shallow clone returned by copy or duplicate is a full, independent copy.
 */
package app.layout;

public final class Options implements Cloneable {
   public boolean flagB;
   public boolean flagC;
   public boolean flagD;

   public int count;
   public double scale;

   public final int getCount() { return this.count; }

   /**
    * The class implements Cloneable, so clone succeeds here. The catch only satisfies the checked
    * exception.
    */
   public final Object copy() {
      try {
         return clone();
      }
      catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }

   public final void setCount( final int val) {
      this.count = val;
   }

   public final void setFlagD( boolean val ) {
      this.flagD = val;
   }

   public final void setFlagC( boolean val) {
      this.flagC = val;
   }

   public final void setFlagB( boolean val ) {
      this.flagB = val;
   }

   /**
    * Zero, negative and NaN values are ignored and the previous scale is kept. scale starts at 0.0
    * until a positive value arrives.
    */
   public final void setScale( double val) {
      if ( val > 0.0d ) {
         this.scale = val;
      }
   }

   public final double getScale() {
      return this.scale;
   }

   public final boolean isFlagD() {
      return this.flagD;
   }

   public final boolean isFlagC() {
      return this.flagC;
   }

   public final boolean isFlagB() {
      return this.flagB;
   }

   public final Options duplicate() {
      return (Options)this.copy();
   }


}
