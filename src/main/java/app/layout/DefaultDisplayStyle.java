/*
 * Puts display: block into the target style set as a default, without reading the source node.
 */
package app.layout;

public final class DefaultDisplayStyle extends ElementAttributes {

	@Override
	public final void applyStyles(SourceNode model, StyleSink targetSet) {
		// apply default styles
		targetSet.put(new StringStyleProperty("display", DecorationKind.block, (byte)0));
	}
}
