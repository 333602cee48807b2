package app.layout;

/**
 * Rule that renders the element in italics.
 */
public final class FontStyleRule2 extends ElementAttributes
{

	@Override
	public final void applyStyles(SourceNode node, StyleSink styles)
	{
		// The node is not read; every element this rule applies to gets italic.
		styles.put(new StringStyleProperty("font-style", DecorationKind.italic, (byte) 0));
	}
}
