/*
 * A style rule that puts display block and font-style italic into the sink, whatever the node is.
 */
package app.layout;

public final class DefaultInlineStyleRule extends ElementAttributes {
   @Override
   public final void applyStyles(SourceNode node, StyleSink sink) {
      sink.put(new StringStyleProperty("display", DecorationKind.block, (byte)0));
      sink.put(new StringStyleProperty("font-style", DecorationKind.italic, (byte)0));
   }
}
