package app.core;

/**
 * Base of the colour models that turn a pixel (a packed int, or an array of the transfer type
 * holding one pixel) into ARGB. Subclasses answer either the int or the array form of the
 * component getters; each form falls back on the other. The static tables convert between
 * linear and sRGB-encoded samples and are built once, on first use.
 */
public abstract class ColorConverter {
    /** Opaque, bitmask and translucent transparency, as the subclasses pass them. */
    public static final int OPAQUE = 1;
    public static final int BITMASK = 2;
    public static final int TRANSLUCENT = 3;

    public int pixelBits;
    public int[] componentBits;
    public ColorSpace colorSpace;
    public int colorSpaceType;
    public int numComponents;
    public int numColorComponents;
    public boolean hasAlpha;
    public boolean alphaPremultiplied;
    public int transparency;
    public int transferType;
    /** True when the colour space is sRGB, so samples need no conversion. */
    public boolean standardSpace;

    public static byte[] linear8ToSrgb8;
    public static byte[] srgb8ToLinear8;
    public static byte[] linear16ToSrgb8;
    public static short[] srgb8ToLinear16;

    /**
     * bits holds the bit count of every component, alpha included. Without alpha the model is
     * opaque and never premultiplied.
     */
    public ColorConverter(int pixelBits, int[] bits, ColorSpace cspace, boolean hasAlpha, boolean premultiplied, int transparency, int transferType) {
        if (pixelBits < 1) {
            throw new IllegalArgumentException("Number of bits must be > 0");
        }
        if (cspace == null) {
            throw new IllegalArgumentException("Color space must not be null");
        }
        this.pixelBits = pixelBits;
        this.colorSpace = cspace;
        this.colorSpaceType = cspace.getType();
        this.numColorComponents = cspace.getNumComponents();
        this.numComponents = numColorComponents + (hasAlpha ? 1 : 0);
        this.hasAlpha = hasAlpha;
        this.alphaPremultiplied = hasAlpha && premultiplied;
        this.transparency = hasAlpha ? transparency : OPAQUE;
        this.transferType = transferType;
        this.standardSpace = cspace == ColorSpace.getInstance(1000);
        if (bits != null) {
            if (bits.length < numComponents) {
                throw new IllegalArgumentException("Number of bits array must be >= " + numComponents);
            }
            for (int i = 0; i < numComponents; i++) {
                if (bits[i] < 0) {
                    throw new IllegalArgumentException("Number of bits must be >= 0");
                }
            }
            this.componentBits = bits.clone();
        } else {
            // Without a list every component gets an equal share of the pixel.
            this.componentBits = new int[numComponents];
            for (int i = 0; i < numComponents; i++) {
                this.componentBits[i] = pixelBits / numComponents;
            }
        }
    }

    public final ColorSpace getColorSpace() {
        return colorSpace;
    }

    public final int getTransferType() {
        return transferType;
    }

    public final int getNumComponents() {
        return numComponents;
    }

    public final int getComponentSize(int component) {
        return componentBits[component];
    }

    public int getRed(int pixel) {
        return getRed(toDataElements(pixel));
    }

    public int getGreen(int pixel) {
        return getGreen(toDataElements(pixel));
    }

    public int getBlue(int pixel) {
        return getBlue(toDataElements(pixel));
    }

    public int getAlpha(int pixel) {
        return getAlpha(toDataElements(pixel));
    }

    public int getRed(Object pixel) {
        return getRed(toPixel(pixel));
    }

    public int getGreen(Object pixel) {
        return getGreen(toPixel(pixel));
    }

    public int getBlue(Object pixel) {
        return getBlue(toPixel(pixel));
    }

    public int getAlpha(Object pixel) {
        return getAlpha(toPixel(pixel));
    }

    /** Packs alpha, red, green and blue from the high byte down. */
    public int getRGB(int pixel) {
        return (getAlpha(pixel) << 24) | (getRed(pixel) << 16) | (getGreen(pixel) << 8) | getBlue(pixel);
    }

    public int getRGB(Object pixel) {
        return (getAlpha(pixel) << 24) | (getRed(pixel) << 16) | (getGreen(pixel) << 8) | getBlue(pixel);
    }

    /** Reads the first element of a one-pixel array of the transfer type as an unsigned value. */
    public final int toPixel(Object pixel) {
        switch (transferType) {
            case 0:
                return ((byte[]) pixel)[0] & 0xFF;
            case 1:
                return ((short[]) pixel)[0] & 0xFFFF;
            case 3:
                return ((int[]) pixel)[0];
            default:
                throw new IllegalArgumentException("A pixel of transfer type " + transferType + " is not one packed value");
        }
    }

    /** Wraps a packed pixel in a one-element array of the transfer type. */
    public final Object toDataElements(int pixel) {
        switch (transferType) {
            case 0:
                return new byte[] { (byte) pixel };
            case 1:
                return new short[] { (short) pixel };
            case 3:
                return new int[] { pixel };
            default:
                throw new IllegalArgumentException("A pixel of transfer type " + transferType + " is not one packed value");
        }
    }

    /** True for the linear RGB space, whose samples the lookup tables re-encode as sRGB. */
    public static boolean isLinearSpace(ColorSpace cspace) {
        return cspace == ColorSpace.getInstance(1004);
    }

    /** True for the linear gray space, whose samples map through the gray tables. */
    public static boolean isIndexedGray(ColorSpace cspace) {
        return cspace == ColorSpace.getInstance(1003);
    }

    /** Linear 8-bit samples to sRGB 8-bit, 256 entries. */
    public static synchronized byte[] getByteTable() {
        if (linear8ToSrgb8 == null) {
            linear8ToSrgb8 = new byte[256];
            for (int i = 0; i < 256; i++) {
                linear8ToSrgb8[i] = (byte) Math.round(encodeSrgb(i / 255.0) * 255.0);
            }
        }
        return linear8ToSrgb8;
    }

    /** sRGB 8-bit samples to linear 8-bit, 256 entries. */
    public static synchronized byte[] getSecondaryByteTable() {
        if (srgb8ToLinear8 == null) {
            srgb8ToLinear8 = new byte[256];
            for (int i = 0; i < 256; i++) {
                srgb8ToLinear8[i] = (byte) Math.round(decodeSrgb(i / 255.0) * 255.0);
            }
        }
        return srgb8ToLinear8;
    }

    /** Linear 16-bit samples to sRGB 8-bit, 65536 entries. */
    public static synchronized byte[] getWideByteTable() {
        if (linear16ToSrgb8 == null) {
            linear16ToSrgb8 = new byte[65536];
            for (int i = 0; i < 65536; i++) {
                linear16ToSrgb8[i] = (byte) Math.round(encodeSrgb(i / 65535.0) * 255.0);
            }
        }
        return linear16ToSrgb8;
    }

    /** sRGB 8-bit samples to linear 16-bit, 256 entries. */
    public static synchronized short[] getShortTable() {
        if (srgb8ToLinear16 == null) {
            srgb8ToLinear16 = new short[256];
            for (int i = 0; i < 256; i++) {
                srgb8ToLinear16[i] = (short) Math.round(decodeSrgb(i / 255.0) * 65535.0);
            }
        }
        return srgb8ToLinear16;
    }

    /** Linear gray 8-bit samples to sRGB 8-bit, 256 entries. */
    public static byte[] getGrayByteTable(ColorSpace gray) {
        return getByteTable();
    }

    /** Linear gray 16-bit samples to sRGB 8-bit, 65536 entries. */
    public static byte[] getGrayWideByteTable(ColorSpace gray) {
        return getWideByteTable();
    }

    /** The sRGB transfer curve, linear 0..1 to encoded 0..1. */
    public static double encodeSrgb(double linear) {
        return linear <= 0.0031308 ? 12.92 * linear : 1.055 * Math.pow(linear, 1 / 2.4) - 0.055;
    }

    /** The inverse sRGB transfer curve, encoded 0..1 to linear 0..1. */
    public static double decodeSrgb(double encoded) {
        return encoded <= 0.04045 ? encoded / 12.92 : Math.pow((encoded + 0.055) / 1.055, 2.4);
    }
}
