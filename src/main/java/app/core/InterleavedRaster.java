/*
 * Reads pixels from component layouts in which every sample occupies its own data element. The
 * constructor fixes the strides, the per-band offsets and the bank of each band. getOffset turns a
 * pixel and band into an element index, and readPixel calls it for each band. It fills an array of
 * the data type's class, reusing the caller's array when one is given.
 */
package app.core;

/**
 * Layout of samples kept one per data element, as in a component sample model: band b of pixel
 * (x, y) sits in bank bankIndices[b] at y * scanlineStride + x * pixelStride + bandOffsets[b].
 * The six-argument constructor makes the pixel-interleaved form: one bank, the samples of a pixel
 * next to each other.
 */
public class InterleavedRaster extends PixelReader {
    public final int scanlineStride;
    public final int pixelStride;
    public final int[] bandOffsets;
    public final int[] bankIndices;
    public final int numBanks;

    public InterleavedRaster(int dataType, int width, int height, int numBands, int scanlineStride, int[] bandOffsets) {
        // Pixel stride equals numBands and every band lies in bank 0; for RGB with offsets 0, 1, 2
        // and scanline stride 30, green of pixel (2, 1) sits at 30 + 6 + 1 = 37.
        this(dataType, width, height, numBands, numBands, scanlineStride, new int[numBands], bandOffsets);
    }

    public InterleavedRaster(int dataType, int width, int height, int numBands, int pixelStride, int scanlineStride,
            int[] bankIndices, int[] bandOffsets) {
        super(dataType, width, height, numBands);
        // Both per-band arrays must have one entry per band, since getOffset and readPixel index
        // them by band.
        if (bandOffsets.length != numBands || bankIndices.length != numBands) {
            throw new IllegalArgumentException("Band offsets and bank indices must hold " + numBands + " entries");
        }
        this.pixelStride = pixelStride;
        this.scanlineStride = scanlineStride;
        this.bandOffsets = bandOffsets.clone();
        this.bankIndices = bankIndices.clone();
        // The bank count is the highest bank index plus one, so indices 0 and 2 give three banks.
        int maxBank = 0;
        for (int bank : bankIndices) {
            maxBank = Math.max(maxBank, bank);
        }
        this.numBanks = maxBank + 1;
    }

    public final int getScanlineStride() {
        return scanlineStride;
    }

    public final int getPixelStride() {
        return pixelStride;
    }

    public final int[] getBandOffsets() {
        return bandOffsets.clone();
    }

    public final int[] getBankIndices() {
        return bankIndices.clone();
    }

    public final int getNumBanks() {
        return numBanks;
    }

    /** Where band of pixel (x, y) sits in its bank. */
    public final int getOffset(int x, int y, int band) {
        // No bounds are checked here; readPixel checks x and y before calling.
        return y * scanlineStride + x * pixelStride + bandOffsets[band];
    }

    @Override
    public final int getSampleSize(int band) {
        // Every band has the full width of the data type's element.
        return NumericArray.bitSize(dataType);
    }

    /**
     * Float and double buffers are read as they are stored; the other types go through the
     * buffer's int access and are narrowed to the data type.
     */
    @Override
    public final Object readPixel(int x, int y, Object pixel, NumericArray data) {
        // Only the coordinates are checked; strides and band offsets are used as given.
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new ArrayIndexOutOfBoundsException("Coordinate out of bounds: " + x + ", " + y);
        }
        switch (dataType) {
            case 0: {
                byte[] samples = pixel == null ? new byte[numBands] : (byte[]) pixel;
                for (int b = 0; b < numBands; b++) {
                    // The cast keeps the low eight bits, so a stored 200 comes back as -56 and
                    // reads as 200 only after masking with 0xFF.
                    samples[b] = (byte) data.readValue(bankIndices[b], getOffset(x, y, b));
                }
                return samples;
            }
            case 1:
            // Types 1 and 2 both fill short arrays; the cast keeps the low sixteen bits of the int
            // read.
            case 2: {
                short[] samples = pixel == null ? new short[numBands] : (short[]) pixel;
                for (int b = 0; b < numBands; b++) {
                    samples[b] = (short) data.readValue(bankIndices[b], getOffset(x, y, b));
                }
                return samples;
            }
            case 3: {
                int[] samples = pixel == null ? new int[numBands] : (int[]) pixel;
                for (int b = 0; b < numBands; b++) {
                    samples[b] = data.readValue(bankIndices[b], getOffset(x, y, b));
                }
                return samples;
            }
            case 4: {
                float[] samples = pixel == null ? new float[numBands] : (float[]) pixel;
                for (int b = 0; b < numBands; b++) {
                    int offset = getOffset(x, y, b);
                    // A float buffer's stored value is read directly, so fractions survive; any
                    // other buffer yields its int value widened to float.
                    samples[b] = data instanceof FloatRaster
                            ? ((FloatRaster) data).rows[bankIndices[b]][offset]
                            : data.readValue(bankIndices[b], offset);
                }
                return samples;
            }
            // Type 5 and any type not listed above land here and fill double arrays, again reading
            // a double buffer directly.
            default: {
                double[] samples = pixel == null ? new double[numBands] : (double[]) pixel;
                for (int b = 0; b < numBands; b++) {
                    int offset = getOffset(x, y, b);
                    samples[b] = data instanceof DoubleRaster
                            ? ((DoubleRaster) data).rows[bankIndices[b]][offset]
                            : data.readValue(bankIndices[b], offset);
                }
                return samples;
            }
        }
    }
}
