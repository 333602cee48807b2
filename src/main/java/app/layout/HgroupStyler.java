package app.layout;

/**
 * The hgroup element: a block holding a group of headings.
 */
public final class HgroupStyler extends ElementAttributes {
	@Override
	public final void applyStyles(SourceNode element, StyleSink style) {
		style.put(new StringStyleProperty("display", DecorationKind.block, (byte) 0));
	}
}
