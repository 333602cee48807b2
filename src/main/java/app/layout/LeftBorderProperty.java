/*
 * The border-left shorthand property. Its three component selectors come from the wrapped style
 * map: width first, style second and color third.
 */
package app.layout;

public final class LeftBorderProperty extends SubjectInfo  {
   public StyleMap borderSpec;

   public  LeftBorderProperty(StyleMap borderSpec) {
      super("border-left");
      this.borderSpec = borderSpec;
   }

   @Override
   public final AbstractStyleSelector thirdSelector() {
      return this.borderSpec.getBorderLeftColor();
   }

   @Override
   public final AbstractStyleSelector secondSelector() {
      return this.borderSpec.getBorderLeftStyle();
   }

   @Override
   public final AbstractStyleSelector firstSelector() {
      return this.borderSpec.getBorderLeftWidth();
   }
}
