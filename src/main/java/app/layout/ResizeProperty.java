package app.layout;

/**
 * The stroke-opacity property: a number, 1 by default, inherited like fill-opacity.
 */
public final class ResizeProperty extends SimpleProperty {
   public ResizeProperty() {
      super("stroke-opacity", true, CssValueParser.newNumberValue(1.0));
   }

   @Override
   public final boolean matches(DecorationKind value) {
      return value.getType() == 3;
   }
}
