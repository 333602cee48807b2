package app.layout;

public final class TextDecorationRule extends ElementAttributes {
  @Override
  public final void applyStyles(FormatFlags source, StyleSet3 target) {
    target.put(new StringStyleProperty("text-decoration",
        new ShapeStyle(CssValue.lineThrough)));
  }
}
