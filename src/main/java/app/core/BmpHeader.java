/*
 * Header fields for writing an Android Bitmap as an uncompressed 24-bit BMP, taken from the
 * bitmap's size.
 */
package app.core;

import android.graphics.Bitmap;

public final class BmpHeader {
	public byte[] data = null;
	public String formatName = "BMP v. 3.x";
	public int width;
	public int height;
	public int compression = 0x0;
	public short bitsPerPixel;
	public int imageSize;
	public int xPixelsPerMeter;
	public int yPixelsPerMeter;
	public int redMask;
	public int greenMask;
	public int blueMask;
	public int alphaMask;
	/** Palette entries used; 0, as the 24-bit images written here have no palette. */
	public int colorsUsed;

	/**
	 * Only size, bit depth and channel masks are set here; imageSize, resolution and colorsUsed
	 * stay 0 and data stays null. The masks select bits 16-23 for red, 8-15 for green, 0-7 for
	 * blue and 24-31 for alpha.
	 */
	public BmpHeader(final Bitmap image) {
		this.width = image.getWidth();
		this.height = image.getHeight();
		this.bitsPerPixel = (short) 24;
		this.redMask = 16711680;
		this.greenMask = 65280;
		this.blueMask = 255;
		this.alphaMask = -16777216;
	}
}
