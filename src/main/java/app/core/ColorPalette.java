/*
 * Builds an indexed color model from separate red, green and blue byte tables. The constructor
 * sets up the superclass, loads the tables into packed ARGB ints and then derives a mask that
 * every index passes through. Each getter masks the index, reads the packed entry and shifts out
 * one 8-bit channel. loadPalette also records whether every loaded color is gray, and it forces
 * the inherited state to opaque three-component color.
 */
package app.core;

public final class ColorPalette extends ColorConverter 
{
    /**
     * Eight bits each for red, green and blue; loadPalette installs this array as componentBits.
     */
    public static int[] defaultBits = new int[] { 8, 8, 8 };
    public static int[] alphaBits = new int[] { 8, 8, 8, 8 };

    /**
     * Packed 0xAARRGGBB entries; slots past mapSize stay 0, so they read as black with alpha 0.
     */
    public int[] palette;
    /**
     * Count of colors actually loaded, which can be smaller than palette.length.
     */
    public int mapSize;
    public boolean grayscale;
    public int cachedIndex = -1;
    /**
     * Applied to every index before lookup so that the index stays inside palette.
     */
    public int mask;

    public ColorPalette(int bitsPerComponent, int numComponents, byte[] red, byte[] green, byte[] blue)
    {
        // The last argument is 0 for up to 8 bits, 1 for up to 16, 3 for up to 32, and 32 above
        // that.
        super(bitsPerComponent, defaultBits, ColorSpace.getInstance(1000), false, false, 1, bitsPerComponent <= 8 ? 0 : bitsPerComponent <= 16 ? 1 : bitsPerComponent <= 32 ? 3 : 32);

        // Accepts 1 to 16 bits; this check runs only after the superclass constructor has already
        // run.
        if (bitsPerComponent <= 0 || bitsPerComponent > 16)
        {
            throw new IllegalArgumentException("Number of bits must be between 1 and 16.");
        }

        loadPalette(numComponents, red, green, blue);

        // Mask width follows pixelBits: for example, 3 gives mask 15, 6 gives 255 and 10 gives
        // 1023.
        int components = this.pixelBits;
        // 3 bits are widened to 4, and 5 to 7 bits to 8
        int maskBits = components == 3 ? 4 : (components <= 4 || components >= 8) ? components : 8;

        // When pixelBits is at most 16, palette holds at least 256 and at least 1 << pixelBits
        // slots, so index & mask always lands inside it.
        mask = ((1 << maskBits) - 1);
    }

    @Override
    public final int getRed(int index)
    {
        // Red sits in bits 16 to 23; for example, 0xFF336699 gives 0x33.
        return (this.palette[index & mask] >> 16) & 0xFF;
    }

    @Override
    public final int getGreen(int index)
    {
        return (this.palette[index & mask] >> 8) & 0xFF;
    }

    @Override
    public final int getBlue(int index)
    {
        return this.palette[index & mask] & 0xFF;
    }

    @Override
    public final int getAlpha(int index)
    {
        // Loaded entries give 255 here; unfilled slots give 0.
        return (this.palette[index & mask] >> 24) & 0xFF;
    }

    public final void loadPalette(int colorCount, byte[] red, byte[] green, byte[] blue)
    {
        if (colorCount <= 0)
        {
            throw new IllegalArgumentException("Map size (" + colorCount + ") must be >= 1");
        }

        this.mapSize = colorCount;
        // Size is the largest of 1 << pixelBits, colorCount and 256; for example, 4 bits and 20
        // colors gives 256.
        int totalColors = Math.max(Math.max(1 << this.pixelBits, colorCount), 256);
        this.palette = new int[totalColors];

        boolean isGrayscale = true;
        // Each table must have at least colorCount entries, or indexing throws.
        for (int i = 0; i < colorCount; i++)
        {
            int r = red[i] & 0xFF;
            int g = green[i] & 0xFF;
            int b = blue[i] & 0xFF;

            // Stays true only if every loaded color has three equal channels.
            isGrayscale = isGrayscale && r == g && g == b;

            // Alpha is forced to 0xFF, so every loaded color is opaque.
            this.palette[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }

        this.grayscale = isGrayscale;

        // Resets inherited state to opaque RGB without alpha whenever transparency is anything
        // other than 1.
        if (this.transparency != 1)
        {
            this.transparency = 1;
            this.hasAlpha = false;
            this.numComponents = 3;
            this.componentBits = defaultBits;
        }
    }

    public ColorPalette(int bitsPerComponent, int numComponents, byte[] red, byte[] green, byte[] blue, byte flag)
    {
        this(bitsPerComponent, numComponents, red, green, blue);
    }
}
