/*
 * Element attribute handler that adds no styles of its own and sets only a base font-family of
 * sans-serif.
 */
package app.layout;

public final class DefaultFontStyler extends ElementAttributes {
   @Override
   public void applyStyles(SourceNode node, StyleSink styles) {
   }

   @Override
   public void applyBase(SourceNode node, StyleSink styles) {
      styles.put(new StringStyleProperty("font-family", new ArgumentListWriter(new StringToken("sans-serif"))));
   }
}
