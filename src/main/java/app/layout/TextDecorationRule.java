/*
 * Ignores the source and always sets text-decoration to line-through on the target.
 */
package app.layout;

public final class TextDecorationRule extends ElementAttributes {
  @Override
  public final void applyStyles(SourceNode source, StyleSink target) {
    target.put(new StringStyleProperty("text-decoration",
        new ShapeStyle(DecorationKind.lineThrough)));
  }
}
