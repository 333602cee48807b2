/*
 * Reads single pixels of a one-band image packed several to an element. The constructors accept
 * only data types 0, 1 and 3 and require the pixel width to divide the element width. getSample
 * finds a pixel's element and shift from the strides, and readPixel puts that value in a one-entry
 * array whose kind follows the data type.
 */
package app.core;

/**
 * Layout of a one-band image whose pixels are packed several to a data element, as 1-, 2- and
 * 4-bit images are: pixel x of row y takes pixelBitStride bits, starting from the high bits of
 * the element at y * scanlineStride + (dataBitOffset + x * pixelBitStride) / elementBits.
 */
public class PackedLayout extends PixelReader {
    public final int pixelBitStride;
    public final int scanlineStride;
    public final int dataBitOffset;
    public final int elementBits;
    public final int bitMask;

    public PackedLayout(int dataType, int width, int height, int numberOfBits) {
        // The default stride rounds each row up to whole elements: with 8-bit elements, 10 pixels
        // of 1 bit take (10 + 7) / 8 = 2 elements.
        this(dataType, width, height, numberOfBits,
                (width * numberOfBits + NumericArray.bitSize(dataType) - 1) / NumericArray.bitSize(dataType), 0);
    }

    public PackedLayout(int dataType, int width, int height, int numberOfBits, int scanlineStride, int dataBitOffset) {
        super(dataType, width, height, 1);
        if (dataType != 0 && dataType != 1 && dataType != 3) {
            throw new IllegalArgumentException("Unsupported data type " + dataType);
        }
        this.elementBits = NumericArray.bitSize(dataType);
        // Because the pixel width divides the element width, no pixel spans two elements, so
        // getSample reads exactly one element.
        if (elementBits % numberOfBits != 0) {
            throw new IllegalArgumentException(numberOfBits + " bits per pixel do not divide a " + elementBits + "-bit element");
        }
        this.pixelBitStride = numberOfBits;
        this.scanlineStride = scanlineStride;
        this.dataBitOffset = dataBitOffset;
        // For 4-bit pixels the mask is (1 << 4) - 1 = 15.
        this.bitMask = (1 << numberOfBits) - 1;
    }

    public final int getPixelBitStride() {
        return pixelBitStride;
    }

    public final int getScanlineStride() {
        return scanlineStride;
    }

    @Override
    public final int getSampleSize(int band) {
        return pixelBitStride;
    }

    /** The pixel's bits as an unsigned value. */
    public final int getSample(int x, int y, NumericArray data) {
        int bitOffset = dataBitOffset + x * pixelBitStride;
        int element = data.get(y * scanlineStride + bitOffset / elementBits);
        // With 8-bit elements, 2-bit pixels and no data offset, pixel 5 starts at bit 10: element
        // 1, shift 8 - 2 - 2 = 4.
        int shift = elementBits - (bitOffset & (elementBits - 1)) - pixelBitStride;
        return (element >> shift) & bitMask;
    }

    @Override
    public final Object readPixel(int x, int y, Object pixel, NumericArray data) {
        // getSample itself checks no bounds, so only this path rejects coordinates outside the
        // image.
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new ArrayIndexOutOfBoundsException("Coordinate out of bounds: " + x + ", " + y);
        }
        int value = getSample(x, y, data);
        switch (dataType) {
            case 0: {
                // A given array is filled and returned; a null one gets a new one-entry array.
                byte[] samples = pixel == null ? new byte[1] : (byte[]) pixel;
                samples[0] = (byte) value;
                return samples;
            }
            case 1: {
                short[] samples = pixel == null ? new short[1] : (short[]) pixel;
                samples[0] = (short) value;
                return samples;
            }
            default: {
                int[] samples = pixel == null ? new int[1] : (int[]) pixel;
                samples[0] = value;
                return samples;
            }
        }
    }
}
