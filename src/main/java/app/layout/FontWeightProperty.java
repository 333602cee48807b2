/*
 * Element attribute handler that puts font-weight: bold into the style sink for any source node.
 */
package app.layout;

public final class FontWeightProperty extends ElementAttributes {
    @Override
    public final void applyStyles(SourceNode node, StyleSink sink) {
        sink.put(new StringStyleProperty("font-weight", DecorationKind.bold, (byte) 0));
    }
}
