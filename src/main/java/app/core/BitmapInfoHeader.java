/*
 * Holds the fields of a bitmap info header and writes them to a BinaryWriter as little-endian
 * values behind a fixed length of 40. getBitmapByteSize works out how many bytes follow the header
 * from the bit depth, compression and colour count.
 */
package app.core;

public final class BitmapInfoHeader extends HeaderReader {

	public short planes;

	public short bitCount;

	public int compression;

	public int imageSize;

	public int xPixelsPerMeter;

	public int yPixelsPerMeter;

	public int colorsUsed;

	public int colorsImportant;

	public int width;

	public int height;

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setColorsImportant(int colorsImportant) {
		this.colorsImportant = colorsImportant;
	}

	public void setColorsUsed(int colorsUsed) {
		this.colorsUsed = colorsUsed;
	}

	public void setYPixelsPerMeter(int yPixelsPerMeter) {
		this.yPixelsPerMeter = yPixelsPerMeter;
	}

	public void setXPixelsPerMeter(int xPixelsPerMeter) {
		this.xPixelsPerMeter = xPixelsPerMeter;
	}

	public void setImageSize(int imageSize) {
		this.imageSize = imageSize;
	}

	public void setCompression(int compression) {
		this.compression = compression;
	}

	public void setBitCount(short bitCount) {
		this.bitCount = bitCount;
	}

	public void setPlanes(short planes) {
		this.planes = planes;
	}

	public int getYPixelsPerMeter() {
		return yPixelsPerMeter;
	}

	public int getXPixelsPerMeter() {
		return xPixelsPerMeter;
	}

	public int getCompression() {
		return compression;
	}

	public short getBitCount() {
		return bitCount;
	}

	/**
	 * Returns 12 for 16- or 32-bit images with compression 3. Above 8 bits per pixel it returns 0.
	 * Otherwise it returns 4 bytes per colour entry, using colorsUsed if nonzero and 2^bitCount if
	 * not. For example, bitCount 8 with colorsUsed 0 gives 256 * 4 = 1024, and bitCount 4 with
	 * colorsUsed 10 gives 40.
	 */
	public int getBitmapByteSize() {
		if ((bitCount == 32 || bitCount == 16) && compression == 3) {
			return 12;
		} else {
			// Masking with 0xFFFF reads bitCount as unsigned, so a negative short counts as above
			// 8 and yields 0 instead of a negative shift.
			if ((bitCount & '\uffff') > 8) {
				return 0;
			}
			int colorCount = (colorsUsed != 0 ? (colorsUsed & -1) : 1 << (bitCount & '\uffff'));
			return colorCount * 4;
		}
	}

	@Override
	public void write(BinaryWriter out) throws Exception {
		// The 40 is written first, then the ten fields in this order, so the sequence of writes
		// here fixes the byte layout of the header.
		out.writeIntLE(40);
		out.writeIntLE(width);
		out.writeIntLE(height);
		out.writeShortLE((short) (planes & '\uffff'));
		out.writeShortLE((short) (bitCount & '\uffff'));
		out.writeIntLE(compression);
		out.writeIntLE(imageSize & -1);
		out.writeIntLE(xPixelsPerMeter);
		out.writeIntLE(yPixelsPerMeter);
		out.writeIntLE(colorsUsed & -1);
		out.writeIntLE(colorsImportant & -1);
	}
}
