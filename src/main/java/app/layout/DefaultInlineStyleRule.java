package app.layout;

public final class DefaultInlineStyleRule extends ElementAttributes {
   /**
    * Ignores the node. Every match gets display block and italic font.
    */
   @Override
   public final void applyStyles(SourceNode node, StyleSink sink) {
      sink.put(new StringStyleProperty("display", CssValue.block, (byte)0));
      sink.put(new StringStyleProperty("font-style", CssValue.italic, (byte)0));
   }
}
