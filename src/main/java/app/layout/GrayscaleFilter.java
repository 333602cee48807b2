package app.layout;

import app.core.Color2;
import app.core.Text2;

/**
 * Represents a filter that converts colors to shades of gray using a
 *  weighted average of the red, green, and blue channels.
 */
public final class GrayscaleFilter extends ColorKeyedValue {
	/**
	 * The filter holds no state, so a fresh instance serves as the copy.
	 */
	@Override
	public final RenderContext4 parent() {
		return new GrayscaleFilter();
	}

	/**
	 * Returns the gray color to use in place of the specified color.
	 * @param value : The color to be replaced.
	 * @return The color to use in place of the specified color.
	 */
	@Override
	public final Color2 resolve(Color2 value) {
		// The weights add up to 1, so the result stays inside the channel range. For example, pure
		// red 255 gives 76.245.
		double l = value.red() * 0.299 + value.green() * 0.587 + value.blue() * 0.114;

		// The cast truncates rather than rounds, so 76.245 becomes 76.
		int n = (int) l;

		// Alpha is kept; only the three color channels become the gray value.
		value = new Color2(value.alpha(), n, n, n);

		return value;
	}

	/**
	 * Writes the xml tag representation of this filter.
	 */
	@Override
	public final void addPart(String pWriteDrawingElement, DocumentPartWriter pWriter) {
		pWriter.writeText(Text2.format("{0}:gray", pWriteDrawingElement));
	}

	/**
	 * Gets a value used to sort this filter in relation to others
	 */
	@Override
	public final int depth() {
		return 8;
	}
}
