/*
 * Puts font-style: italic into the target style set as a default, without reading the source node.
 */
package app.layout;

public final class DefaultFontStyle2 extends ElementAttributes {

	@Override
	public final void applyStyles(SourceNode model, StyleSink targetSet) {
		// apply default styles
		targetSet.put(new StringStyleProperty("font-style", DecorationKind.italic, (byte)0));
	}
}
