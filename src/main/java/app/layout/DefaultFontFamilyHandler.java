/*
 * Ignores the element's attributes and always sets font-family to the monospace keyword.
 */
package app.layout;

public final class DefaultFontFamilyHandler extends ElementAttributes
{
	@Override
	public void applyStyles(SourceNode element, StyleSink sink)
	{
		sink.put(new StringStyleProperty("font-family", new ArgumentListWriter(DecorationKind.monospace)));
	}
}
