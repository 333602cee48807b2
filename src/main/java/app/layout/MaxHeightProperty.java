/*
 * Non-inherited max-height property whose initial value is none.
 */
package app.layout;

public final class MaxHeightProperty extends SimpleProperty {
   public boolean lenient;

   public MaxHeightProperty(boolean lenient) {
      super("max-height", false, DecorationKind.none);
      this.lenient = lenient;
   }

   @Override
   public final boolean matches(DecorationKind value) {
      if (value.matches(DecorationKind.none)) {
         return true;
      } else {
         // Besides none, only type 5 or values that isZeroOrDefault allows under lenient pass, and
         // then only when non-negative. For example, -2 of type 5 is rejected.
         boolean accepted = value.getType() == 5 || value.isZeroOrDefault(this.lenient);
         return accepted ? value.getDoubleValue() >= 0.0 : false;
      }
   }
}
