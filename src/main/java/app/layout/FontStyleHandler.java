/*
 * Puts an italic font-style on the style sink for every input node, ignoring its content.
 */
package app.layout;

public final class FontStyleHandler extends ElementAttributes
{
    @Override
    public final void applyStyles(SourceNode input, StyleSink style)
    {
        style.put(new StringStyleProperty("font-style", DecorationKind.italic, (byte) 0));
    }
}
