package app.layout;

public final class PageBreakAfterProperty extends SimpleProperty {
   public PageBreakAfterProperty() {
      super("page-break-after", false, CssValue.auto);
   }

   /**
    * Accepts auto, always, avoid, left and right; every other value is rejected.
    */
   @Override
   public final boolean matches(CssValue value) {
      return !value.matches(CssValue.auto) && !value.matches(CssValue.always)
         ? value.matches(CssValue.avoid) || value.matches(CssValue.left) || value.matches(CssValue.right)
         : true;
   }
}
