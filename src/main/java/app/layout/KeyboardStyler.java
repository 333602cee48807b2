package app.layout;

/**
 * The kbd element: keyboard input is shown in a monospace font.
 */
public final class KeyboardStyler extends ElementAttributes {
	@Override
	public final void applyStyles(SourceNode element, StyleSink style) {
		style.put(new StringStyleProperty("font-family", new ArgumentListWriter(DecorationKind.monospace)));
	}
}
