package app.layout;

public final class CaptionSideProperty extends SimpleProperty  {

   public  CaptionSideProperty() {
      super("caption-side", true, CssValue.top);
   }

   @Override
   public final boolean isValidValue(CssValue sv) {
      return sv.matches(CssValue.top)?true:sv.matches(CssValue.bottom);
   }
}
