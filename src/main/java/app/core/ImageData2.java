/*
 * Holds image bytes, optional alpha, a color-space code, bits per component, a palette and a
 * changed flag. convertToRgb expands color space 0 (three bytes per pixel) and color space 1
 * (palette indices) into four bytes per pixel produced by packPixel. It returns a new object
 * tagged color space 3 with 8 bits, or this for other spaces. Color space 1 needs the palette set
 * first, since it starts null.
 */
package app.core;

public final class ImageData2
    {
    public int bitsPerComponent;
    public boolean changed;
    public byte[] data;
    public byte[] alpha;
    public Color2[] palette;
    public int colorSpace;

    public ImageData2(byte[] data, byte[] alpha, boolean changed, int colorSpace, int bitsPerComponent)
        {
        this.data = data;
        this.alpha = alpha;

        this.changed = changed;
        this.colorSpace = colorSpace;
        // For color space 1, only 1, 4 or 8 bits are accepted, so 8/bits in convertToRgb is 8, 2
        // or 1 and divides each byte evenly.
        if (this.colorSpace == 1 && bitsPerComponent != 1 && bitsPerComponent != 4 && bitsPerComponent != 8)
            throw new IllegalArgumentException("Wrong bitsPerComponent value with indexed color model");
        this.bitsPerComponent = bitsPerComponent;

        this.palette = null;
        }

    public static void packPixel(byte r, byte g, byte b, byte[] data, int pos)
        {
        // Fills four bytes from pos on with the result of rgbToCmyk, so data needs room for pos+3.
        byte[] cmyk = ColorBlender.rgbToCmyk(r, g, b);
        data[pos] = cmyk[0];
        data[pos + 1] = cmyk[1];
        data[pos + 2] = cmyk[2];
        data[pos + 3] = cmyk[3];
        }

    public final byte[] getData()
        {
        return this.data;
        }

    public final int getBitsPerComponent()
        {
        return this.bitsPerComponent;
        }

    public final byte[] getAlpha()
        {
        return this.alpha;
        }

    public final int getColorSpace()
        {
        return this.colorSpace;
        }

    public final Color2[] getPalette()
        {
        return this.palette;
        }

    public final boolean isChanged()
        {
        return this.changed;
        }

    public final void setAlpha(byte[] alpha)
        {
        this.alpha = alpha;
        }

    public final void clearChanged()
        {
        this.changed = false;
        }

    public final ImageData2 convertToRgb()
        {
        if (this.colorSpace == 0)
            {
            // Each three-byte pixel at i maps to output offset i/3·4; e.g. 6 input bytes give 8
            // output bytes, and i=3 writes at 4.
            byte[] rData = new byte[this.data.length/3*4];
            for (int i = 0; i < this.data.length; i+=3)
                {
                packPixel(this.data[i], this.data[i+1], this.data[i+2],rData,i/3*4);
                }
            // The new object shares the same alpha array reference.
            return new ImageData2(rData, alpha, this.changed, 3, 8);
            }
        if(this.colorSpace==1)
            {
            // shift is the number of pixels per byte: 1 bit gives 8, 4 bits give 2, 8 bits give 1.
            int shift=8/this.bitsPerComponent;
            byte[] rData = new byte[this.data.length*shift*4];
            int rPos = 0;
            int val;
            for (int i = 0; i < this.data.length; i++)
                {
                int maxV = (1 << this.bitsPerComponent) - 1;
                for (int j = 0; j < shift; j++)
                    {
                    val = this.data[i];
                    // Takes the j-th field from the low end; e.g. with 4 bits and byte 0xA3, j=0
                    // gives 3 and j=1 gives (0xA0)>>4 = 10. Masking with 0xFF first drops sign
                    // extension.
                    int rShift = j * this.bitsPerComponent%8;
                    val = (val & 0xFF & (maxV << rShift)) >> rShift;
                    // The palette needs an entry for every index up to maxV.
                    Color2 clr = this.palette[val];
                    packPixel((byte)clr.red(), (byte)clr.green(), (byte)clr.blue(), rData, rPos);
                    rPos+=4;
                    }
                }
            return new ImageData2(rData, alpha, this.changed, 3, 8);
            }
        return this;
        }
    }
