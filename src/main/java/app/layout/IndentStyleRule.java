package app.layout;

/**
 * Applies block display with margin-left and margin-right of 40 (unit code 6) from the shared
 * marginStyles.
 */
public final class IndentStyleRule extends ElementAttributes
{
	public static CssValue defaultMargin = new AbsoluteLength(40.0, 6);
	public static PropertyList marginStyles = new PropertyList(
		new StringStyleProperty("display", CssValue.block, (byte) 0),
		new StringStyleProperty("margin-left", IndentStyleRule.defaultMargin, (byte) 0),
		new StringStyleProperty("margin-right", IndentStyleRule.defaultMargin, (byte) 0)
	);

	@Override
	public final void applyStyles(FormatFlags formatFlags, StyleSet3 styles)
	{
		styles.addAll(marginStyles);
	}
}
