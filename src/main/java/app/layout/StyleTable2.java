package app.layout;

/**
 * Custom defined styles, addressed by index 1 to 48
 */
public final class StyleTable2 {
	/**
	 * 49 slots so indices 1 to 48 map directly. Slot 0 is never read.
	 */
	public Frame[] styles = new Frame[49];

	public static void checkStyle(int style) {
		if (style <= 0 || style > 48) {
			throw new IllegalArgumentException(
					"Style must be in range between 1 and 48 inclusive.");
		}
	}

	/**
	 * Get the style at the given index, or the nearest one defined below it
	 */
	public final Frame getStyle(int style) {
		checkStyle(style);
		Frame found = null;

		// Searches downward. Returns null when no style is set at or below the index.
		while (style > 0 && found == null) {
			found = styles[style];
			style--;
		}

		return found;
	}

	/**
	 * Set the style at the given index
	 */
	public final void setStyle(int style, Frame value) {
		checkStyle(style);
		styles[style] = value;
	}
}
