/*
 * Styles each mark element with a background and a text colour, read from two shared static
 * colours.
 */
package app.layout;

import app.core.Color2;

/**
 * The mark element: highlighted text, black on yellow.
 */
public final class MarkStyler extends ElementAttributes {
	/**
	 * Public and not final, so assigning a new colour changes every mark styled afterwards.
	 */
	public static Color2 markBackground = new Color2(255, 255, 0);
	public static Color2 markText = new Color2(0, 0, 0);

	@Override
	public final void applyStyles(SourceNode element, StyleSink style) {
		style.put(new StringStyleProperty("background-color", new ColorValue(markBackground), (byte) 0));
		style.put(new StringStyleProperty("color", new ColorValue(markText), (byte) 0));
	}
}
