package app.layout;

public final class DefaultInlineStyleRule extends ElementAttributes {
   /**
    * Ignores the node. Every match gets display block and italic font.
    */
   @Override
   public final void applyStyles(SourceNode node, StyleSink sink) {
      sink.put(new BorderStyleEntry("display", CssValue.block, (byte)0));
      sink.put(new BorderStyleEntry("font-style", CssValue.italic, (byte)0));
   }
}
