package app.layout;

public final class WhitespaceStyleRule extends ElementAttributes {

	/**
	 * Renders the element as a monospace block that keeps whitespace.
	 */
	@Override
	public final void applyStyles(FormatFlags element, StyleSet3 styles) {
		// add block display
		styles.put(new StringStyleProperty("display", CssValue.block, (byte) 0));

		// add formatting
		styles.put(new StringStyleProperty("font-family", new ArgumentListWriter(CssValue.monospace)));
		styles.put(new StringStyleProperty("white-space", CssValue.pre, (byte) 0));

		// Any wrap attribute, whatever its value, adds pre-wrap after the pre entry.
		if (element.getAttribute("wrap") != null) {
			// preserve whitespace but allow wrapping
			styles.put(new StringStyleProperty("white-space", CssValue.preWrap, (byte) 0));
		}
	}
}
