/*
 * Element attributes that apply an underline text-decoration, wrapped in a ShapeStyle.
 */
package app.layout;

public final class TextDecorationStyle extends ElementAttributes {
   @Override
   public final void applyStyles(SourceNode flags, StyleSink styles) {
      styles.put(new StringStyleProperty("text-decoration", new ShapeStyle(DecorationKind.underline)));
   }
}
