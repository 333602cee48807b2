package app.core;

// ── Float-pixel implementation of NumericArray ────────────────────────────────

/**
 * A NumericArray backed by a 2D float array (one array per row).
 */
public final class FloatRaster extends NumericArray {

    public float[][] rows;
    public float[] firstRow;

    /**
     * Allocate a packed float raster for a w x h image.
     *
     * @param width    number of columns
     * @param height   number of rows
     */
    public FloatRaster(final int width, final int height) {
        super(4, width, height);
        this.rows     = new float[height][];
        for (int y = 0; y < height; y++) {
            this.rows[y] = new float[width];
        }
        // A height of 0 throws here, because row 0 must exist to be cached.
        this.firstRow = this.rows[0];
    }

    /** {@inheritDoc} */
    @Override
    public final void set(final int row, final int col, final int samples) {
        // The int is stored as a float, so magnitudes above 2^24 can lose precision.
        this.rows[row][col + this.values[row]] = samples;
    }

    /** 1-D access into row 0. */
    @Override
    public final int get(final int i) {
        // Reads truncate toward zero, so 2.9 reads as 2 and -2.9 reads as -2.
        return (int) this.firstRow[i + this.offset];
    }

    /** {@inheritDoc} */
    @Override
    public final int readValue(final int pixel, final int band) {
        return (int) this.rows[pixel][band + this.values[pixel]];
    }

    /** Typed accessor for row 0. */
    public final float[] getFirstRowArray() {
        return this.firstRow;
    }
}
