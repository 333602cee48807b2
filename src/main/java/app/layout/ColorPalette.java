/*
 * Converts Color2 values to and from packed ints, with red in the low byte, then green, then blue,
 * and finds the nearest index in PALETTE. The inverted packing stores the complement of alpha in
 * the top byte, and toColor undoes this, so a fully transparent black packs to 0xff000000 and
 * matches index 0.
 */
package app.layout;

import app.core.Color2;
import app.core.HslColor;

public final class ColorPalette {

	public static int[] PALETTE = { 0xff000000, 0x00000000, 0x00ff0000, 0x00ffff00, 0x0000ff00, 0x00ff00ff, 0x000000ff,
			0x0000ffff, 0x00ffffff, 0x00800000, 0x00808000, 0x00008000, 0x00800080, 0x00000080, 0x00008080, 0x00808080,
			0x00c0c0c0 };

	public static int toArgb(Color2 color) {
		if (color.isTransparent())
			return 0xff000000;

		return color.red() | (color.green() << 8) | (color.blue() << 16);
	}

	public static int toArgbInverted(Color2 color) {
		int result = color.red() | (color.green() << 8) | (color.blue() << 16);
		// Alpha 255 complements to a top byte of 0, so an opaque color with red 255 and no other
		// channels packs to 0x000000ff.
		return result | (~color.alpha() << 24);
	}

	// Finds the palette entry closest to the color in HSL space; hue only counts for non-gray colors.
	public static int nearestPaletteIndex(Color2 color) {
		int value = toArgbInverted(color);
		if (value == 0xff000000)
			return 0;

		double minimumDifference = Double.MAX_VALUE;
		int minimumDifferenceIndex = 1;

		for (int i = 0; i < PALETTE.length; i++) {

			int pr = PALETTE[i] & 0xff;
			int pg = (PALETTE[i] & 0xff00) >> 8;
			int pb = (PALETTE[i] & 0xff0000) >> 16;

			int ar = value & 0xff;
			int ag = (value & 0xff00) >> 8;
			int ab = (value & 0xff0000) >> 16;

			HslColor paletteColor = new HslColor(Color2.rgb(pr, pg, pb));
			HslColor argbColor = new HslColor(Color2.rgb(ar, ag, ab));

			double difference = 0;

			difference += Math.abs(paletteColor.getLightness() - argbColor.getLightness());
			difference += Math.abs(paletteColor.getSaturation() - argbColor.getSaturation());

			if (!allEqual(pr, pg, pb) && !allEqual(ar, ag, ab))
				difference += Math.abs(paletteColor.getHue() - argbColor.getHue());

			// Because the test is <=, a tie goes to the later palette entry, since the loop runs
			// upward from index 0.
			if (difference <= minimumDifference) {
				minimumDifferenceIndex = i;
				minimumDifference = difference;
			}
		}

		return minimumDifferenceIndex;
	}

	public static Color2 toColor(int value) {
		return new Color2(~((value >> 24) & 0xff) & 0xff, value & 0xff, (value >> 8) & 0xff, (value >> 16) & 0xff);
	}

	public static Color2 paletteColor(int index) {
		// An index past the end falls back to 0xff000000, which toColor turns into alpha 0 with
		// every color channel 0.
		return toColor(index < PALETTE.length ? PALETTE[index] : 0xff000000);
	}

	public static boolean allEqual(int x, int y, int z) {
		return (x == y) && (y == z);
	}
}
