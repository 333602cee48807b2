/*
 * Inherited fill-opacity property, initially the number 1.0, that accepts only values of type 3.
 */
package app.layout;

public final class FillOpacityProperty extends SimpleProperty {
   public FillOpacityProperty() {
      super("fill-opacity", true, CssValueParser.newNumberValue(1.0));
   }

   @Override
   public final boolean matches(DecorationKind value) {
      return value.getType() == 3;
   }
}
