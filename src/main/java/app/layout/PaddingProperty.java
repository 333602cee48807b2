/*
 * A BoxSpacing built with the prefix "padding-". newInstance copies through the copy constructor,
 * and withFlags casts the result of deriveForward back to this type.
 */
package app.layout;

public final class PaddingProperty extends BoxSpacing {
   public PaddingProperty() {
      super("padding-");
   }

   @Override
   public final Object newInstance() {
      return new PaddingProperty(this);
   }

   public final PaddingProperty withFlags(int index, boolean value) {
      return (PaddingProperty)this.deriveForward(index, value);
   }

   public PaddingProperty(PaddingProperty source) {
      super(source);
   }
}
