/*
 * Converts packed integer pixels into 0..255 channel values by masking and shifting each component
 * out. Each color channel takes one of three routes: direct rescaling of the raw bits, a
 * byte-table lookup used when ColorConverter reports a linear color space, or normalizing all
 * components to floats for the color space's RGB conversion. getRGB packs the channel results into
 * one ARGB int.
 */
package app.core;

public final class PackedColorModel extends RasterColorModel {
    public boolean indexed;
    public int sampleBits;
    public byte[] lookupTable, lookupTableAlt;
    public short[] lookupTableShort;
    public int redMask;
    public int greenMask;
    public int blueMask;
    public int redShift;
    public int greenShift;
    public int blueShift;
    public int redMax;
    public int greenMax;
    public int blueMax;
    public int alphaMask;
    public int alphaShift;
    public int alphaMax;

    /**
     * Passes 1 instead of 3 to the superclass when the blue mask is zero.
     */
    public PackedColorModel(ColorSpace cspace, int bits, int rmask, int gmask, int bmask, boolean hasAlpha, int transparency) {
        super(cspace, bits, rmask, gmask, bmask, hasAlpha, (bmask == 0 ? 1 : 3), transparency);
        if (ColorConverter.isLinearSpace(colorSpace)) {
            indexed = true;
            // Pixels of at most 8 bits use 8-bit samples and two byte tables; wider pixels use
            // 16-bit samples, the wide byte table and a short table.
            if (pixelBits <= 8) {
                sampleBits = 8;
                lookupTable = ColorConverter.getByteTable();
                lookupTableAlt = ColorConverter.getSecondaryByteTable();
            } else {
                sampleBits = 16;
                lookupTable = ColorConverter.getWideByteTable();
                lookupTableShort = ColorConverter.getShortTable();
            }
        } else if (!direct) {
            // the component ranges are queried but their values are not used
            for (int i = 0; i < 3; i++) {
                cspace.getMaxValue(i);
                cspace.getMinValue(i);
            }
        }
        redMask = masks[0];
        redShift = shifts[0];
        greenMask = masks[1];
        greenShift = shifts[1];
        blueMask = masks[2];
        blueShift = shifts[2];
        // Maxima are set only for components narrower than 8 bits, e.g. 5 bits gives (1 << 5) - 1
        // = 31; wider components keep 0.
        if (this.componentBits[0] < 8) {
            redMax = ((1 << this.componentBits[0]) - 1);
        }
        if (this.componentBits[1] < 8) {
            greenMax = ((1 << this.componentBits[1]) - 1);
        }
        if (this.componentBits[2] < 8) {
            blueMax = ((1 << this.componentBits[2]) - 1);
        }
        if (this.hasAlpha) {
            alphaMask = masks[3];
            alphaShift = shifts[3];
            if (this.componentBits[3] < 8) {
                alphaMax = ((1 << this.componentBits[3]) - 1);
            }
        }
    }

    @Override
    public final int getAlpha(int pixel) {
        // Without alpha every pixel reads as fully opaque, 255.
        if (!hasAlpha) {
            return 0xff;
        }
        int alpha1 = ((pixel & masks[3]) >>> shifts[3]);
        // Rounds the scaled alpha, e.g. a raw 15 with a scale of 17 gives (int)(255 + 0.5) = 255;
        // a scale of exactly 1 returns the raw value.
        return (scales[3] != 1f ? (int) (alpha1 * scales[3] + 0.5f) : alpha1);
    }

    @Override
    public final int getRed(int pixel) {
        // Order shared with getGreen and getBlue: direct rescaling first, then table lookup, then
        // color-space conversion rounded to 0..255.
        if (direct) {
            return (getComponent8(pixel, 0));
        } else if (indexed) {
            return getLookupComponent(pixel, 0);
        }
        float[] rgb = getNormalizedComponents(pixel);
        return (int) (rgb[0] * 0xff + 0.5f);
    }

    @Override
    public final int getGreen(int pixel) {
        if (direct) {
            return (getComponent8(pixel, 1));
        } else if (indexed) {
            return getLookupComponent(pixel, 1);
        }
        float[] rgb = getNormalizedComponents(pixel);
        return (int) (rgb[1] * 0xff + 0.5f);
    }

    @Override
    public final int getBlue(int pixel) {
        if (direct) {
            return getComponent8(pixel, 2);
        } else if (indexed) {
            return getLookupComponent(pixel, 2);
        }
        float[] rgb = getNormalizedComponents(pixel);
        return (int) (rgb[2] * 0xff + 0.5f);
    }

    /**
     * Uses the normalized <a>float[]</a> components only when the model is
     * neither direct nor indexed.
     */
    @Override
    public final int getRGB(Object pixel) {
        // Only the first array element is taken as the packed pixel, with bytes and shorts widened
        // without sign; transfer types other than 0, 1 and 3 throw.
        int p = 0;
        switch (transferType) {
            case 0: { // byte
                byte[] byteData = (byte[]) pixel;
                p = byteData[0] & 0xFF;
            break;
            }
            case 1: { // unsigned short
                short[] shortData = (short[]) pixel;
                p = shortData[0] & 0xFFFF;
            break;
            }
            case 3: { // int
                p = ((int[]) pixel)[0];
            break;
            }
            default:
                throw new UnsupportedOperationException("This method has not been implemented for transferType " + transferType);
        }
        if (!direct && !indexed) {
            float[] rgb = getNormalizedComponents(p);
            int r = (int) (rgb[0] * 0xff + 0.5f);
            int g = (int) (rgb[1] * 0xff + 0.5f);
            int b = (int) (rgb[2] * 0xff + 0.5f);
            int a = getAlpha(p);
            return (a << 24) | (r << 16) | (g << 8) | (b << 0);
        }

        // Packs alpha, red, green and blue from the top byte down, e.g. 255, 16, 32, 48 give
        // 0xFF102030.
        return (getAlpha(p) << 24) | (getRed(p) << 16) | (getGreen(p) << 8) | (getBlue(p) << 0);
    }

    /**
     * Divides each extracted component by the largest value its bit width allows, e.g. 31 in 5
     * bits becomes 1.0, and converts the floats to RGB through the color space.
     */
    public final float[] getNormalizedComponents(int pixel) {
        float[] comp = new float[numComponents + 0];
        // Extract the individual components of the pixel.
        int[] components = new int[numComponents + 0];
        // Extract & accumulate individual components from pixel bits.
        for (int c = 0; c < numComponents; c++) {
            components[0 + c] = (pixel & masks[c]) >>> shifts[c];
        }
        if (colorSpace == null) {
            throw new UnsupportedOperationException("This method is not supported by this color model.");
        }
        if (componentBits == null) {
            throw new UnsupportedOperationException("This method is not supported.  Unable to determine #bits per component.");
        } else if (components.length - 0 < numComponents) {
            throw new IllegalArgumentException("Incorrect number of components.  Expecting " + numComponents);
        }
        // Premultiplied color components are also divided by the alpha fraction; zero alpha sets
        // them to 0 rather than dividing by zero.
        if (hasAlpha && alphaPremultiplied) {
            int a = components[0 + alphaIndex];
            float alpha = (float) a / ((1 << componentBits[alphaIndex]) - 1);
            if (alpha != 0.0f) {
                for (int c = 0; c < alphaIndex; c++) {
                    comp[0 + c] = components[0 + c] / (alpha * ((1 << componentBits[c]) - 1));
                }
            } else {
                for (int c = 0; c < alphaIndex; c++) {
                    comp[c + 0] = 0.0f;
                }
            }
            comp[0 + alphaIndex] = alpha;
        } else {
            for (int c = 0; c < numComponents; c++) {
                comp[0 + c] = ((float) components[0 + c]) / ((1 << componentBits[c]) - 1);
            }
        }
        // Map the bits of the components to an RGB color value.
        return colorSpace.toRgb(comp);
    }

    public final int getComponent8(int pixel, int component) {
        int c = (pixel & masks[component]) >>> shifts[component];
        if (alphaPremultiplied) {
            int a = (pixel & masks[3]) >>> shifts[3];
            // Divides out alphaPremultiplied alpha and rescales to 0..255; zero alpha yields 0 rather
            // than dividing by zero.
            c = a == 0 ? 0 : (int) (c * scales[component] * 255 / (a * scales[3]) + 0.5f);
        } else if (scales[component] != 1f) {
            c = (int) (c * scales[component] + 0.5f);
        }
        return c;
    }

    /**
     * Brings a component to the table's sample width and returns the table byte at that index as
     * 0..255.
     */
    public final int getLookupComponent(int pixel, int component) {
        int c = (pixel & masks[component]) >>> shifts[component];
        if (alphaPremultiplied) {
            // Premultiplied alpha is divided out as in getComponent8 but rescaled to the sample
            // maximum, 255 or 65535, with zero alpha mapping to index 0.
            float cmax = (1 << sampleBits) - 1;
            int a = (pixel & masks[3]) >>> shifts[3];
            c = a == 0 ? 0 : (int) (c * scales[component] * cmax / (a * scales[3]) + 0.5f);
        } else if (componentBits[component] != sampleBits) {
            // For 16-bit samples the scaled component is multiplied by 257, so 255 lands on 65535;
            // for 8-bit samples only the component's scale applies.
            float value = (sampleBits == 16 ? c * scales[component] : c);
            float scale = (sampleBits == 16 ? 257f : scales[component]);
            c = (int) (value * scale + 0.5f);
        }
        return lookupTable[c] & 0xff;
    }
}
