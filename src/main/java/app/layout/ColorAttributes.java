/*
 * Puts two style properties into the sink, background-color from Color2.BACKGROUND and color from
 * Color2.DEFAULT_COLOR; the element itself is not read.
 */
package app.layout;

import app.core.Color2;

public final class ColorAttributes extends ElementAttributes {
	@Override
	public final void applyStyles(SourceNode element, StyleSink stylable) {
		stylable.put(new StringStyleProperty("background-color",
				new ColorValue(Color2.BACKGROUND), (byte) 0));
		stylable.put(new StringStyleProperty("color",
				new ColorValue(Color2.DEFAULT_COLOR), (byte) 0));
	}
}
