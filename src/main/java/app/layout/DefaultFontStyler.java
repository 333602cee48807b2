package app.layout;

public final class DefaultFontStyler extends ElementAttributes {
   @Override
   public void applyStyles(SourceNode node, StyleSet3 styles) {
   }

   @Override
   public void applyBase(SourceNode node, StyleSet3 styles) {
      styles.put(new StringStyleProperty("font-family", new ArgumentListWriter(new StringToken("sans-serif"))));
   }
}
