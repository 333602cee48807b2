/*
 * Prototype carrying a style collection; copy relies on the shallow Object.clone and then swaps in
 * copyCollection's result, so the clone does not share the original's style.
 */
package app.layout;

public abstract class StyledElement2 extends Prototype {
   public LastValueCollection style = new LastValueCollection();

   public final LastValueCollection getStyle() {
      return this.style;
   }

   @Override
   public final Object cloneObject() {
      try {
         return this.clone();
      } catch (CloneNotSupportedException exception) {
         throw new IllegalStateException(exception);
      }
   }

   @Override
   public final Prototype copy() {
      StyledElement2 clone = (StyledElement2)this.cloneObject();
      clone.style = this.style.copyCollection();
      return clone;
   }
}
