/*
 * Puts one style property, display with the block value, into the sink for any element; the
 * element itself is not read.
 */
package app.layout;

public final class BlockDisplayAttributes extends ElementAttributes {
	@Override
	public final void applyStyles(SourceNode element, StyleSink stylable) {
		stylable.put(new StringStyleProperty("display", DecorationKind.block, (byte) 0));
	}
}
