package app.layout;

/**
 * Renders the element as a block.
 */
public final class DisplayStyler2  extends ElementAttributes {

	@Override
	public final void applyStyles(SourceNode element, StyleSink styles) {
		// Every element gets display block, regardless of its attributes.
		styles.put(new StringStyleProperty("display",DecorationKind.block, (byte) 0));
	}

}
