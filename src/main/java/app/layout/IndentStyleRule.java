/*
 * Style rule that gives each handled element block display with equal left and right margins of
 * the shared default length.
 */
package app.layout;

public final class IndentStyleRule extends ElementAttributes
{
	public static DecorationKind defaultMargin = new AbsoluteLength(40.0, 6);
	/**
	 * Built once and shared, so applyStyles adds the same three property objects on every call.
	 */
	public static PropertyList marginStyles = new PropertyList(
		new StringStyleProperty("display", DecorationKind.block, (byte) 0),
		new StringStyleProperty("margin-left", IndentStyleRule.defaultMargin, (byte) 0),
		new StringStyleProperty("margin-right", IndentStyleRule.defaultMargin, (byte) 0)
	);

	@Override
	public final void applyStyles(SourceNode formatFlags, StyleSink styles)
	{
		styles.addAll(marginStyles);
	}
}
