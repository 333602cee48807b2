/*
 * Unpacks packed-pixel images into separate band samples. The constructor works out each band's
 * shift and width from its mask once, and readPixel then reads a single data element per pixel and
 * splits it into those samples. The result array matches the data type (byte, short or int), and
 * an array the caller passes in is filled in place instead of a new one being allocated.
 */
package app.core;

/**
 * Layout of images whose bands are packed into one data element per pixel, as 5-6-5 RGB or
 * packed ARGB are: band b of a pixel is (element & bitMasks[b]) >>> bitOffsets[b], the element of
 * pixel (x, y) sitting at y * scanlineStride + x.
 */
public class InterleavedLayout extends PixelReader {
    public final int scanlineStride;
    public final int[] bitMasks;
    public final int[] bitOffsets;
    public final int[] bitSizes;

    public InterleavedLayout(int dataType, int width, int height, int[] bitMasks) {
        this(dataType, width, height, width, bitMasks);
    }

    public InterleavedLayout(int dataType, int width, int height, int scanlineStride, int[] bitMasks) {
        super(dataType, width, height, bitMasks.length);
        // Only byte, short and int elements are accepted, the three array kinds readPixel can
        // fill; type 3 reaches its default case.
        if (dataType != 0 && dataType != 1 && dataType != 3) {
            throw new IllegalArgumentException("Unsupported data type " + dataType);
        }
        this.scanlineStride = scanlineStride;
        // The masks are cloned, so changing the caller's array afterwards does not change this
        // layout.
        this.bitMasks = bitMasks.clone();
        this.bitOffsets = new int[numBands];
        this.bitSizes = new int[numBands];
        for (int b = 0; b < numBands; b++) {
            int mask = bitMasks[b];
            // A mask of 0x7E0 starts at bit 5 and is 6 bits wide.
            bitOffsets[b] = mask == 0 ? 0 : Integer.numberOfTrailingZeros(mask);
            bitSizes[b] = Integer.bitCount(mask);
        }
    }

    public final int getScanlineStride() {
        return scanlineStride;
    }

    public final int[] getBitMasks() {
        return bitMasks.clone();
    }

    public final int[] getBitOffsets() {
        return bitOffsets.clone();
    }

    @Override
    public final int getSampleSize(int band) {
        // The width of a band is its mask's count of set bits, 5 for a mask of 0xF800.
        return bitSizes[band];
    }

    @Override
    public final Object readPixel(int x, int y, Object pixel, NumericArray data) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new ArrayIndexOutOfBoundsException("Coordinate out of bounds: " + x + ", " + y);
        }
        // One element holds the whole pixel, so x steps by one element, not by the band count.
        int element = data.get(y * scanlineStride + x);
        switch (dataType) {
            case 0: {
                // A supplied pixel array must be of the type's array class and hold at least
                // numBands entries, or the cast or the store throws.
                byte[] samples = pixel == null ? new byte[numBands] : (byte[]) pixel;
                for (int b = 0; b < numBands; b++) {
                    // For element 0xF81F, mask 0xF800 and offset 11 this gives 31.
                    samples[b] = (byte) ((element & bitMasks[b]) >>> bitOffsets[b]);
                }
                return samples;
            }
            case 1: {
                short[] samples = pixel == null ? new short[numBands] : (short[]) pixel;
                for (int b = 0; b < numBands; b++) {
                    samples[b] = (short) ((element & bitMasks[b]) >>> bitOffsets[b]);
                }
                return samples;
            }
            default: {
                int[] samples = pixel == null ? new int[numBands] : (int[]) pixel;
                for (int b = 0; b < numBands; b++) {
                    // The unsigned shift keeps a top band non-negative: mask 0xFF000000 with
                    // offset 24 gives values from 0 to 255.
                    samples[b] = (element & bitMasks[b]) >>> bitOffsets[b];
                }
                return samples;
            }
        }
    }
}
