package app.layout;

/**
 * The dd element: a block indented by 40 (unit code 6) on its start side.
 */
public final class IndentStyle extends ElementAttributes {
	public static PropertyList indentStyles = new PropertyList(
		new StringStyleProperty("display", DecorationKind.block, (byte) 0),
		new StringStyleProperty("margin-left", IndentStyleRule.defaultMargin, (byte) 0)
	);

	@Override
	public final void applyStyles(SourceNode element, StyleSink style) {
		style.addAll(indentStyles);
	}
}
