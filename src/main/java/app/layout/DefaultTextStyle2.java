/*
 * Adds one static style set to the target on every call: block display, a monospace font family
 * and pre white-space. The source node is ignored.
 */
package app.layout;

public final class DefaultTextStyle2 extends ElementAttributes {

	// Style for preformatted element.
	public static PropertyList styleSet = new PropertyList(
		new StringStyleProperty("display", DecorationKind.block, (byte)0),
		new StringStyleProperty("font-family", new ArgumentListWriter(DecorationKind.monospace)),
		new StringStyleProperty("white-space", DecorationKind.pre, (byte)0));
	
	@Override
	public final void applyStyles(SourceNode model, StyleSink targetSet) {
		// apply default styles
        targetSet.addAll(styleSet);
	}
}
