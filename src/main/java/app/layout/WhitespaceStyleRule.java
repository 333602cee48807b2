/*
 * Styles a preformatted element as a monospace block that keeps whitespace, and adds pre-wrap when
 * the element has a wrap attribute.
 */
package app.layout;

public final class WhitespaceStyleRule extends ElementAttributes {

	@Override
	public final void applyStyles(SourceNode element, StyleSink styles) {
		// add block display
		styles.put(new StringStyleProperty("display", DecorationKind.block, (byte) 0));

		// add formatting
		styles.put(new StringStyleProperty("font-family", new ArgumentListWriter(DecorationKind.monospace)));
		styles.put(new StringStyleProperty("white-space", DecorationKind.pre, (byte) 0));

		// The pre-wrap entry is put after pre, under the same property name.
		if (element.translate("wrap") != null) {
			// preserve whitespace but allow wrapping
			styles.put(new StringStyleProperty("white-space", DecorationKind.preWrap, (byte) 0));
		}
	}
}
