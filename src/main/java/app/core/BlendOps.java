/*
 * Combines two bitmaps pixel by pixel with bitwise operations on the ARGB channels, using the
 * operation chosen by a mode code. Both bitmaps are read through renderers. Each result is written
 * into the overlay's pixels, while the base channel values change only in local variables. After
 * the loop both renderers copy their pixels back to their bitmaps.
 */
package app.core;

public final class BlendOps {
	/**
	 * True for an opaque white pixel, where all four channels are 0xFF.
	 */
	public static boolean isAllSet(byte a, byte r, byte g, byte b) {
		return (a & 255) == 255 && (r & 255) == 255 && (g & 255) == 255 && (b & 255) == 255;
	}

	/**
	 * True for an opaque black pixel: alpha is 0xFF and every color channel is 0.
	 */
	public static boolean isFirstOnlySet(byte a, byte r, byte g, byte b) {
		return (a & 255) == 255 && r == 0 && g == 0 && b == 0;
	}

	public static void applyBlend(BitmapImage base, BitmapImage overlay, int mode) {
		BitmapPixels bg = base.newRenderer();
		BitmapPixels fg = overlay.newRenderer();

		// The loop runs over the base's pixel count, so the overlay must have at least as many
		// pixels.
		for (int i = 0; i < bg.getPixelCount(); i++) {
			byte ba = bg.getAlpha(i);
			byte br = bg.getRed(i);
			byte bgG = bg.getGreen(i);
			byte bb = bg.getBlue(i);
			byte fa = fg.getAlpha(i);
			byte fr = fg.getRed(i);
			byte fgG = fg.getGreen(i);
			byte fb = fg.getBlue(i);
			// A fully transparent overlay pixel counts as white, since -1 as a byte is 0xFF.
			if (fa == 0) {
				fgG = -1;
				fb = -1;
				fr = -1;
			}

			switch (mode) {
			// Clears every base bit that is set in the overlay (AND NOT), e.g. base red 0xF0 with
			// overlay red 0x30 gives 0xC0.
			case 4457256:
				ba = (byte) (255 & ba & ~(255 & fa));
				br = (byte) (255 & br & ~(255 & fr));
				bgG = (byte) (255 & bgG & ~(255 & fgG));
				bb = (byte) (255 & bb & ~(255 & fb));
				fa = ba;
				fr = br;
				fgG = bgG;
				fb = bb;
				break;
			// XOR mode: an opaque black base leaves the overlay as it is, and an opaque black
			// overlay takes the base; otherwise colors are XORed and the alphas ORed, with a zero
			// overlay alpha first forced to 0xFF.
			case 6684742:
				if (isFirstOnlySet(ba, br, bgG, bb)) {
					// the overlay pixel stays unchanged
					break;
				} else if (isFirstOnlySet(fa, fr, fgG, fb)) {
					fa = ba;
					fr = br;
					fgG = bgG;
					fb = bb;
				} else {
					if (fa == 0) {
						fa = -1;
					}

					br = (byte) (255 & br ^ 255 & fr);
					bgG = (byte) (255 & bgG ^ 255 & fgG);
					bb = (byte) (255 & bb ^ 255 & fb);
					fa = (byte) (255 & ba | 255 & fa);
					fr = br;
					fgG = bgG;
					fb = bb;
				}
				break;
			// AND mode: if either pixel is opaque black the result is opaque black, a white base
			// keeps the overlay, and a white overlay takes the base.
			case 8913094:
				if (!isFirstOnlySet(ba, br, bgG, bb) && !isFirstOnlySet(fa, fr, fgG, fb)) {
					if (isAllSet(ba, br, bgG, bb)) {
						// the overlay pixel stays unchanged
						break;
					} else if (isAllSet(fa, fr, fgG, fb)) {
						fa = ba;
						fr = br;
						fgG = bgG;
						fb = bb;
					} else {
						br = (byte) (255 & br & 255 & fr);
						bgG = (byte) (255 & bgG & 255 & fgG);
						bb = (byte) (255 & bb & 255 & fb);
						fa = (byte) (255 & ba | 255 & fa);
						fr = br;
						fgG = bgG;
						fb = bb;
					}
				} else {
					fa = -1;
					fr = 0;
					fgG = 0;
					fb = 0;
				}
				break;
			// A white base pixel gets alpha 0 before the alpha OR, and its colors are inverted
			// before being ORed with the overlay.
			case 12255782:
				if ((255 & br) == 255 && (255 & bgG) == 255 && (255 & bb) == 255) {
					ba = 0;
				}

				br = (byte) (255 & ~br | 255 & fr);
				bgG = (byte) (255 & ~bgG | 255 & fgG);
				bb = (byte) (255 & ~bb | 255 & fb);
				fa = (byte) (255 & ba | 255 & fa);
				fr = br;
				fgG = bgG;
				fb = bb;
				break;
			// OR mode, skipped when the base is opaque black and the overlay is fully transparent.
			case 15597702:
				if (isFirstOnlySet(ba, br, bgG, bb) && fa == 0) {
					// the overlay pixel stays unchanged
					break;
				} else {
					br = (byte) (255 & br | 255 & fr);
					bgG = (byte) (255 & bgG | 255 & fgG);
					bb = (byte) (255 & bb | 255 & fb);
					fa = (byte) (255 & ba | 255 & fa);
					fr = br;
					fgG = bgG;
					fb = bb;
				}
				break;
			// Any other mode code turns the overlay pixel into transparent white.
			default:
				fgG = -1;
				fb = -1;
				fr = -1;
				fa = 0;
			}

			fg.setArgb(i, fa, fr, fgG, fb);
		}

		bg.copyToBitmap();
		fg.copyToBitmap();
	}
}
