package app.core;

/**
 * ByteGrid gives 2D access to rows of bytes, all rows of the same length.
 */
public final class ByteGrid extends NumericArray {
	/**
	 * Rows of the grid
	 */
	public byte[][] rows;
	/**
	 * direct access to the first row.
	 */
	public byte[] pixels;

	public ByteGrid(int width, int height) {
		super(0, width, height);
		// height must be at least 1, since pixels takes row 0.
		this.rows = new byte[height][];
		for (int i = 0; i < height; i++) {
			this.rows[i] = new byte[width];
		}
		// pixels aliases row 0, so writes through rows[0] show up there.
		this.pixels = rows[0];
	}

	public ByteGrid(int size) {
		super(0, size);
		this.pixels = new byte[size];
		this.rows = new byte[1][];
		this.rows[0] = pixels;
	}
	
	@Override
	public final void set(int i, int j, int value) {
		// values[i] shifts column j within row i; only the low 8 bits are kept.
		this.rows[i][j + this.values[i]] = (byte) value;
	}

	@Override
	public final int get(int i) {
		// Reads only the first row, as an unsigned value from 0 to 255.
		return 0xFF & pixels[i + offset];
	}

	@Override
	public final int readValue(int i, int j) {
		return 0xFF & rows[i][j + this.values[i]];
	}


	public final byte[] getPixels() {
		return this.pixels;
	}

}
