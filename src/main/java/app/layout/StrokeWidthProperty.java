/*
 * Defines stroke-width with a default of the number 1.0, matching only value types 3, 4 and 5,
 * which in this package are plain numbers, absolute lengths and percentages.
 */
package app.layout;

public final class StrokeWidthProperty extends SimpleProperty {
  public StrokeWidthProperty() {
    super("stroke-width", true, new NumberValue3(1.0D));
  }

  @Override
  public final boolean matches(DecorationKind value) {
    return value.getType() == 5 || value.getType() == 3 || value.getType() == 4;
  }
}
