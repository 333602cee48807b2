/*
 * Describes the background-repeat property, whose default is repeat and which accepts a value only
 * if it matches repeat, repeatX, repeatY or noRepeat.
 */
package app.layout;

public final class BackgroundRepeatProperty extends SimpleProperty {
   public BackgroundRepeatProperty() {
      super("background-repeat", false, DecorationKind.repeat);
   }

   @Override
   public final boolean matches(DecorationKind value) {
      return value.matches(DecorationKind.repeat)
         || value.matches(DecorationKind.repeatX)
         || value.matches(DecorationKind.repeatY)
         || value.matches(DecorationKind.noRepeat);
   }
}
