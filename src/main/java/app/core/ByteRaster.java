/*
 * Reads one pixel's samples from a flat sample array laid out as the class comment describes. The
 * coordinate is checked against the raster size first, and the samples are returned in a byte or
 * short array chosen by the data type.
 */
package app.core;

/**
 * Pixel-interleaved layout of byte (type 0) or unsigned short (type 1) samples: the samples of a
 * pixel follow each other, band b of pixel (x, y) sits at y * scanlineStride + x * numBands +
 * bandOffsets[b].
 */
public final class ByteRaster extends PixelReader {
    public final int scanlineStride;
    public final int[] bandOffsets;

    public ByteRaster(int dataType, int width, int height, int numBands, int scanlineStride, int[] bandOffsets) {
        super(dataType, width, height, numBands);
        if (dataType != 0 && dataType != 1) {
            throw new IllegalArgumentException("Unsupported data type " + dataType);
        }
        if (bandOffsets.length != numBands) {
            throw new IllegalArgumentException("Band offsets " + bandOffsets.length + " do not match bands " + numBands);
        }
        this.scanlineStride = scanlineStride;
        // Cloned so that later changes to the caller's array cannot move the bands; getBandOffsets
        // hands out a copy for the same reason.
        this.bandOffsets = bandOffsets.clone();
    }

    public final int getScanlineStride() {
        return scanlineStride;
    }

    public final int[] getBandOffsets() {
        return bandOffsets.clone();
    }

    @Override
    public final int getSampleSize(int band) {
        return NumericArray.bitSize(dataType);
    }

    @Override
    public final Object readPixel(int x, int y, Object pixel, NumericArray data) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new ArrayIndexOutOfBoundsException("Coordinate out of bounds: " + x + ", " + y);
        }
        // Example: 3 bands, stride 30, offsets {2, 1, 0}, pixel (4, 2): base is 2 * 30 + 4 * 3 =
        // 72, so bands 0, 1, 2 come from 74, 73, 72.
        int base = y * scanlineStride + x * numBands;
        if (dataType == 0) {
            // A given array is filled in place; it must match the data type and hold at least
            // numBands entries.
            byte[] samples = pixel == null ? new byte[numBands] : (byte[]) pixel;
            for (int b = 0; b < numBands; b++) {
                samples[b] = (byte) data.get(base + bandOffsets[b]);
            }
            return samples;
        }
        // Unsigned 16-bit samples above 32767 land negative in the short array and read back whole
        // only when masked with 0xFFFF.
        short[] samples = pixel == null ? new short[numBands] : (short[]) pixel;
        for (int b = 0; b < numBands; b++) {
            samples[b] = (short) data.get(base + bandOffsets[b]);
        }
        return samples;
    }
}
