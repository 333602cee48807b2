/*
 * Applies a fixed display style, DecorationKind.block, ignoring the source node.
 */
package app.layout;

public final class DisplayAttribute extends ElementAttributes
{
    @Override
    public final void applyStyles(SourceNode flags, StyleSink styles)
    {
        styles.put(new StringStyleProperty("display", DecorationKind.block, (byte) 0));
    }
}
