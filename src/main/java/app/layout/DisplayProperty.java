/*
 * Element attribute handler that puts display: block into the style sink for any source node.
 */
package app.layout;

public final class DisplayProperty extends ElementAttributes {
   @Override
   public final void applyStyles(SourceNode node, StyleSink sink) {
      sink.put(new StringStyleProperty("display", DecorationKind.block, (byte) 0));
   }
}
