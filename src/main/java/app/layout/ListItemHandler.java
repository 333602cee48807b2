package app.layout;

/**
 * The li element: displayed as a list item, whatever its attributes.
 */
public final class ListItemHandler extends ElementAttributes {
	@Override
	public final void applyStyles(SourceNode element, StyleSink style) {
		style.put(new StringStyleProperty("display", DecorationKind.listItem, (byte) 0));
	}
}
