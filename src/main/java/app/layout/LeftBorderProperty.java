package app.layout;

/**
 * Binds border-left to the left color, style and width entries of the given style map.
 */
public final class LeftBorderProperty extends TripleBorderRule  {
   public StyleMap borderSpec;

   public  LeftBorderProperty(StyleMap borderSpec) {
      super("border-left");
      this.borderSpec = borderSpec;
   }

   @Override
   public final AbstractStyleSelector getColorProperty() {
      return this.borderSpec.getBorderLeftColor();
   }

   @Override
   public final AbstractStyleSelector getStyleProperty() {
      return this.borderSpec.getBorderLeftStyle();
   }

   @Override
   public final AbstractStyleSelector getWidthProperty() {
      return this.borderSpec.getBorderLeftWidth();
   }
}
