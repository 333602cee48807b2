/*
 * Sets italic font style on every element, without reading any of its attributes.
 */
package app.layout;

public final class FontStyleRule extends ElementAttributes
{
    @Override
    public final void applyStyles(final SourceNode element, final StyleSink styles) {
        styles.put(new StringStyleProperty("font-style", DecorationKind.italic, (byte) 0));
    }
}
