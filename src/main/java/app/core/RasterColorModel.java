package app.core;

/**
 * Base of the color models that unpack pixels held in an int: each component has a mask in the
 * pixel, the shift to its lowest bit and its bit count. Components are red, green, blue (or just
 * one gray component), then alpha, which takes the pixel bits no color mask uses.
 */
public abstract class RasterColorModel {
    public final ColorSpace colorSpace;
    public final int pixelBits;
    public final boolean hasAlpha;
    public boolean alphaPremultiplied;
    public final int transparency;
    /** Color components plus alpha. */
    public final int numComponents;
    /** Where alpha sits among the components; masks[3] always holds its mask as well. */
    public final int alphaIndex;
    public final int[] masks = new int[4];
    public final int[] shifts = new int[4];
    public final int[] componentBits = new int[4];
    /** Factors that scale each component to 0..255: 1 for 8-bit components. */
    public final float[] scales = new float[4];
    /** The array type pixels come in: 0 byte, 1 unsigned short, 3 int. */
    public final int transferType;
    /** The color space is sRGB, so components are already sRGB values. */
    public final boolean direct;

    public RasterColorModel(ColorSpace cspace, int bits, int rmask, int gmask, int bmask, boolean hasAlpha, int numColorComponents, int transparency) {
        this.colorSpace = cspace;
        this.pixelBits = bits;
        this.hasAlpha = hasAlpha;
        this.transparency = transparency;
        this.numComponents = numColorComponents + (hasAlpha ? 1 : 0);
        this.alphaIndex = numColorComponents;
        masks[0] = rmask;
        masks[1] = gmask;
        masks[2] = bmask;
        if (hasAlpha) {
            long all = bits >= 32 ? 0xFFFFFFFFL : (1L << bits) - 1;
            int amask = (int) (all & ~((rmask | gmask | bmask) & 0xFFFFFFFFL));
            masks[alphaIndex] = amask;
            masks[3] = amask;
        }
        for (int i = 0; i < 4; i++) {
            int mask = masks[i];
            shifts[i] = mask == 0 ? 0 : Integer.numberOfTrailingZeros(mask);
            componentBits[i] = Integer.bitCount(mask);
            scales[i] = componentBits[i] == 0 || componentBits[i] == 8 ? 1f : 255f / ((1 << componentBits[i]) - 1);
        }
        this.transferType = bits <= 8 ? 0 : bits <= 16 ? 1 : 3;
        this.direct = cspace == ColorSpace.getInstance(1000);
    }

    public abstract int getAlpha(int pixel);

    public abstract int getRed(int pixel);

    public abstract int getGreen(int pixel);

    public abstract int getBlue(int pixel);

    /** The pixel (an array of the transfer type) as packed ARGB. */
    public abstract int getRGB(Object pixel);
}
