/*
 * Declares the stroke-dashoffset property with a zero-length default. It accepts only values whose
 * getType is 3, 4 or 5.
 */
package app.layout;

public final class StrokeDashOffsetProperty extends SimpleProperty {
   public StrokeDashOffsetProperty() {
      super("stroke-dashoffset", true, DecorationKind.zeroLength);
   }

   @Override
   public final boolean matches(DecorationKind value) {
      boolean result;
      switch (value.getType()) {
         case 3:
         case 4:
         case 5:
            result = true;
            break;
         default:
            result = false;
      }

      return result;
   }
}
