/*
 * Gives headings a bold font at a 0.67 size in the base pass, and block display plus alignment in
 * the style pass.
 */
package app.layout;

/**
 * Default styles for an HTML heading element.
 */
public final class HeadingStyleRule extends ElementAttributes
{
	@Override
	public final void applyBase(SourceNode node, StyleSink style)
	{
		style.put(new StringStyleProperty("font-size", new AbsoluteLength(1.00 * 0.67, 7), (byte) 0));
		style.put(new StringStyleProperty("font-weight", DecorationKind.bold, (byte) 0));
	}

	@Override
	public final void applyStyles(SourceNode node, StyleSink style)
	{
		style.put(new StringStyleProperty("display", DecorationKind.block, (byte) 0));
		addAlignment(node, style, false);
	}
}
