/*
 * Puts a font-family property with the monospace argument into the style sink, ignoring the source
 * node.
 */
package app.layout;

public final class FontFamilyStyle extends ElementAttributes {
	@Override
	public final void applyStyles(SourceNode bounds, StyleSink style) {
		ArgumentListWriter al = new ArgumentListWriter(DecorationKind.monospace);
		StringStyleProperty are = new StringStyleProperty("font-family", al);
		style.put(are);
	}
}
