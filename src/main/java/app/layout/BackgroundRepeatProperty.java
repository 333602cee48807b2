package app.layout;

public final class BackgroundRepeatProperty extends SimpleProperty {
   public BackgroundRepeatProperty() {
      // The default is repeat.
      super("background-repeat", false, CssValue.repeat);
   }

   @Override
   public final boolean matches(CssValue value) {
      return value.matches(CssValue.repeat)
         || value.matches(CssValue.repeatX)
         || value.matches(CssValue.repeatY)
         || value.matches(CssValue.noRepeat);
   }
}
