/*
 * Puts display:block into the style sink for any source node, without reading the node.
 */
package app.layout;

public final class DisplayBlockRule extends ElementAttributes
{
    @Override
    public final void applyStyles(SourceNode source, StyleSink styles)
    {
        styles.put(new StringStyleProperty("display", DecorationKind.block, (byte) 0));
    }
}
