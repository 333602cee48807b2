package app.layout;

import app.core.Color2;
import app.core.Text2;

/**
 * An Invert-object inverts the color, it is applied to.
 */
public final class InvertColorTransform extends ColorKeyedValue {

	/** Returns 15. */
	public int depth() {
		return 15;
	}

	/** Returns the inverted color. */
	public Color2 resolve(final Color2 color) {
		// Each colour channel becomes 255 minus itself, and alpha is kept, e.g. red 200 becomes
		// 55.
		return new Color2(color.alpha(), 255-color.red(), 255-color.green(), 255-color.blue());
	}

	public void addPart(String gfxStyle, DocumentPartWriter out) {
		// Writes the style name followed by ":inv", e.g. "a" gives "a:inv".
		out.writeText(Text2.format("{0}:inv", gfxStyle));
	}

	public RenderContext4 parent() {
		return new InvertColorTransform();
	}
}
