package app.core;

/**
 * Describes how the pixels of an image are laid out in a NumericArray: the sample data type, the
 * size and the number of bands. Subclasses know the layout and read whole pixels.
 */
public abstract class PixelReader {
    /**
     * The type of the samples, as in NumericArray.bitSizes: 0 byte, 1 unsigned short, 2 short,
     * 3 int, 4 float, 5 double.
     */
    public int dataType;
    public int width;
    public int height;
    public int numBands;

    public PixelReader(int dataType, int width, int height, int numBands) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Width (" + width + ") and height (" + height + ") must be > 0");
        }
        if (numBands <= 0) {
            throw new IllegalArgumentException("Number of bands must be > 0");
        }
        this.dataType = dataType;
        this.width = width;
        this.height = height;
        this.numBands = numBands;
    }

    public final int getDataType() {
        return dataType;
    }

    public final int getNumBands() {
        return numBands;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * The number of bits of the given band's samples.
     */
    public abstract int getSampleSize(int band);

    public int[] getSampleSizes() {
        int[] sizes = new int[numBands];
        for (int i = 0; i < numBands; i++) {
            sizes[i] = getSampleSize(i);
        }
        return sizes;
    }

    /**
     * Reads the pixel at (x, y) from data into pixel, an array of the data type with one element
     * per transferred sample; a null pixel is replaced by a new array. Returns the array read into.
     */
    public abstract Object readPixel(int x, int y, Object pixel, NumericArray data);
}
