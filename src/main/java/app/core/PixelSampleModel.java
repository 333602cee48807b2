/*
 * Converts pixel samples held in byte, short, int, float or double arrays, chosen by transferType,
 * into 8-bit ARGB values through a color space. The constructor sets per-type flags and initTables
 * picks a conversion path: direct scaling for a standard space, byte-table lookup for a linear
 * space, gray-table lookup for a sampled function, or per-component offsets and ranges. On first
 * use getRGB or getSampleByte calls computeScaleFactors when needsComputeScale is set, and that
 * may turn the fast paths off. Slow paths go through toFloatSamples and the color space's toRgb.
 */
package app.core;

public final class PixelSampleModel extends ColorConverter {
    /**
     * Path flags: direct8Bit scales samples straight to 8 bits, tableLookup8 and tableLookup16
     * index byteTable, and with none set getSampleByte goes through toRgb.
     */
    public boolean direct8Bit;
    public boolean tableLookup8;
    public boolean indexedLookup;
    public boolean tableLookup16;
    public byte[] byteTable;
    public byte[] byteTableSecondary;
    public short[] shortTable;
    public boolean floatSource;
    public boolean needsComputeScale;
    /**
     * offsets and ranges are filled only when initTables sets hasOffsets; toFloatSamples maps a
     * normalized v to offsets[i] + ranges[i] * v.
     */
    public boolean hasOffsets;
    public float[] offsets;
    public float[] ranges;
    public boolean hasScale;
    public float[] sampleMins;
    public float[] sampleScales;

    public PixelSampleModel(ColorSpace colorspace, boolean hasAlpha, boolean premultiplied, int transparency, int transferType) {
        this(colorspace, null, hasAlpha, premultiplied, transparency, transferType);
    }

    public PixelSampleModel(ColorSpace colorspace, int[] bits, boolean hasAlpha, boolean premultiplied, int transparency, int transferType) {
        // Total pixel bits are the per-type bit size times the component count, plus one component
        // with alpha: three color components plus alpha give four times the bit size.
        super(NumericArray.bitSize(transferType) * ((hasAlpha) ? 1 + colorspace.getNumComponents() : colorspace.getNumComponents()), fillIntArray(bits, transferType, colorspace.getNumComponents(), hasAlpha), colorspace, hasAlpha, premultiplied, transparency, transferType);
        // Integral types (byte, unsigned short, signed short, int) defer scale setup to first use;
        // float and double (4, 5) are taken as already normalized, so they mark hasScale and skip
        // it. Any other type is rejected, though only after the superclass is built.
        if (transferType == 0 || transferType == 1) {
            floatSource = false;
            needsComputeScale = true;
        } else if (transferType == 2) {
            floatSource = true;
            needsComputeScale = true;
        } else if (transferType == 3) {
            needsComputeScale = true;
            floatSource = false;
        } else if (transferType == 4 || transferType == 5) {
            floatSource = true;
            needsComputeScale = false;
            hasScale = true;
            hasOffsets = false;
        } else {
            throw new IllegalArgumentException("This constructor is not compatible with transferType " + transferType);
        }
        // Must run after the flags above, because initTables reads needsComputeScale.
        initTables();
    }

    public static int[] fillIntArray(int[] bits, int transferType, int numComponents, boolean hasAlpha) {
        // Caller bit sizes are kept only for byte, unsigned short and int types; otherwise, or
        // when bits is null, every component including alpha gets the type's full bit size. A kept
        // array is the caller's own, not a copy.
        if (transferType == 0 || transferType == 1 || transferType == 3) {
            if (bits != null) {
                return bits;
            }
        }
        int bitSize = NumericArray.bitSize(transferType);
        int count = (hasAlpha) ? numComponents + 1 : numComponents;
        int[] result = new int[count];
        for (int index = 0; index < count; index++)
            result[index] = bitSize;
        return result;
    }

    /**
     * These four accessors always throw UnsupportedOperationException.
     */
    public final int getSampleSize(int i) {
        throw new UnsupportedOperationException();
    }

    public final int getScanlineStride(int i) {
        throw new UnsupportedOperationException();
    }

    public final int getPixelOffset(int i) {
        throw new UnsupportedOperationException();
    }

    public final int getBandOffset(int i) {
        throw new UnsupportedOperationException();
    }

    public final PixelReader createCompatibleRaster(int width, int height) {
        // Band offsets are 0..numComponents-1 and the scanline stride is width times
        // numComponents, so samples are packed pixel after pixel: width 10 with 3 components gives
        // stride 30 and offsets 0, 1, 2. Byte and unsigned-short types get a ByteRaster, all
        // others an InterleavedRaster.
        int[] bandOffsets = new int[numComponents];
        for (int index = 0; index < numComponents; index++)
            bandOffsets[index] = index;
        if (transferType != 0 && transferType != 1)
            return new InterleavedRaster(transferType, width, height, numComponents, width * numComponents, bandOffsets);
        return new ByteRaster(transferType, width, height, numComponents, width * numComponents, bandOffsets);
    }

    @Override
    public final int getRGB(Object object) {
        // Scale factors are set up here, before any flag is read, because computeScaleFactors may
        // clear the fast-path flags.
        if (needsComputeScale)
            computeScaleFactors();
        // Packs alpha, red, green and blue into one int, 8 bits each with alpha highest, shifting
        // before each OR.
        if (direct8Bit || tableLookup8) {
            int i = getAlpha(object);
            i <<= 8;
            i |= getSampleByte(object, 0);
            i <<= 8;
            i |= getSampleByte(object, 1);
            i <<= 8;
            i |= getSampleByte(object, 2);
            return i;
        }
        // Color space type 6 is read as one gray component copied into red, green and blue.
        if (colorSpaceType == 6) {
            int i = getSampleByte(object, 0);
            return getAlpha(object) << 24 | i << 16 | i << 8 | i;
        }
        float[] samples = toFloatSamples(object);
        float[] rgb = colorSpace.toRgb(samples);
        int i = getAlpha(object);
        i <<= 8;
        // Rounds to nearest: 0.5 gives 127.5 + 0.5 = 128.
        i |= (int) (rgb[0] * 255.0F + 0.5F);
        i <<= 8;
        i |= (int) (rgb[1] * 255.0F + 0.5F);
        i <<= 8;
        i |= (int) (rgb[2] * 255.0F + 0.5F);
        return i;
    }

    @Override
    public final int getBlue(Object object) {
        return getSampleByte(object, 2);
    }

    @Override
    public final int getGreen(Object object) {
        return getSampleByte(object, 1);
    }

    @Override
    public final int getRed(Object object) {
        return getSampleByte(object, 0);
    }

    @Override
    public final int getAlpha(Object object) {
        // Without alpha every pixel is opaque.
        if (!hasAlpha)
            return 255;
        // Alpha is the last component, at index numColorComponents, and sample starts as that
        // component's all-ones mask.
        int i = numColorComponents;
        int sample = (1 << componentBits[i]) - 1;
        if (transferType == 0) {
            sample &= ((byte[]) object)[i];
            if (componentBits[i] == 8)
                return sample;
            // Non-8-bit alpha is rescaled to 0..255: a 4-bit 7 gives 7/15 * 255 = 119, and adding
            // 0.5 still truncates to 119.
            return (int) ((float) sample / ((1 << componentBits[i]) - 1) * 255.0F + 0.5F);
        }
        if (transferType == 1) {
            sample &= ((short[]) object)[i];
            if (componentBits[i] == 8)
                return sample;
            return (int) ((float) sample / ((1 << componentBits[i]) - 1) * 255.0F + 0.5F);
        }
        if (transferType == 3) {
            // Int alpha is not masked, unlike byte and short.
            sample = ((int[]) object)[i];
            if (componentBits[i] == 8)
                return sample;
            return (int) ((float) sample / ((1 << componentBits[i]) - 1) * 255.0F + 0.5F);
        }
        // Float and double alpha are taken as already in 0..1; signed short alpha is divided by
        // 32767.
        if (transferType == 4)
            return (int) (((float[]) object)[i] * 255.0F + 0.5F);
        if (transferType == 5)
            return (int) (((double[]) object)[i] * 255.0 + 0.5);
        if (transferType == 2)
            return (int) (((short[]) object)[i] / 32767.0F * 255.0F + 0.5F);
        throw new UnsupportedOperationException(
                "This method has not been implemented for transferType " + transferType);
    }

    /**
     * The first matching case wins: a standard space scales directly, a linear space uses byte
     * tables, a type-6 sampled function uses gray tables, and only the last case prepares offsets.
     */
    public final void initTables() {
        if (standardSpace) {
            direct8Bit = true;
            hasOffsets = false;
            return;
        }
        if (ColorConverter.isLinearSpace(colorSpace)) {
            tableLookup8 = true;
            hasOffsets = false;
            // Byte samples use the byte tables; other types get the wide byte table plus
            // shortTable.
            if (transferType == 0) {
                byteTable = ColorConverter.getByteTable();
                byteTableSecondary = ColorConverter.getSecondaryByteTable();
            } else {
                byteTable = ColorConverter.getWideByteTable();
                shortTable = ColorConverter.getShortTable();
            }
            return;
        }
        if (colorSpaceType == 6
                && colorSpace instanceof SampledFunction2) {
            colorSpace.getMaxValue(0);
            colorSpace.getMinValue(0);
            SampledFunction2 pdfsampledfunction
                    = (SampledFunction2) colorSpace;
            tableLookup16 = true;
            hasOffsets = false;
            shortTable = ColorConverter.getShortTable();
            // Indexed gray picks the gray byte table for byte samples and the wide one otherwise.
            if (ColorConverter.isIndexedGray(pdfsampledfunction)) {
                indexedLookup = true;
                if (transferType == 0)
                    byteTable = ColorConverter.getGrayByteTable(pdfsampledfunction);
                else
                    byteTable = ColorConverter.getGrayWideByteTable(pdfsampledfunction);
            } else if (transferType == 0) {
                byteTable = ColorConverter.getGrayByteTable(pdfsampledfunction);
                throw new UnsupportedOperationException();
            } else {
                byteTable = ColorConverter.getGrayWideByteTable(pdfsampledfunction);
                throw new UnsupportedOperationException();
            }
            return;
        }
        if (needsComputeScale) {
            hasOffsets = false;
            // One component whose range isn't exactly 0..1 switches on offsets for all components;
            // a range of -128..127 stores offset -128 and range 255.
            for (int i = 0; i < numColorComponents; i++) {
                if (colorSpace.getMaxValue(i) != 1.0F || colorSpace.getMinValue(i) != 0.0F)
                    hasOffsets = true;
            }
            if (hasOffsets) {
                offsets = new float[numColorComponents];
                ranges = new float[numColorComponents];
                for (int i = 0; i < numColorComponents; i++) {
                    offsets[i] = colorSpace.getMinValue(i);
                    ranges[i] = colorSpace.getMaxValue(i) - offsets[i];
                }
            }
        }
    }

    public final void computeScaleFactors() {
        float[] minValues = null;
        float[] maxValues = null;
        // Cleared first so the setup runs once; hasScale is set when offsets exist or floatSource
        // is set.
        needsComputeScale = false;
        if (!hasOffsets && !floatSource)
            hasScale = false;
        else
            hasScale = true;
        // Builds a darkest and a brightest sample (colors at 0 or all ones) with alpha at its
        // maximum, so premultiplied division by alpha leaves the colors unchanged, and converts
        // both through toFloatSamples, which also applies any offsets.
        if (transferType == 0) {
            byte[] samples = new byte[numComponents];
            for (int i = 0; i < numColorComponents; i++)
                samples[i] = (byte) 0;
            if (hasAlpha)
                samples[numColorComponents] = (byte) ((1 << componentBits[numColorComponents]) - 1);
            minValues = toFloatSamples(samples);
            for (int i = 0; i < numColorComponents; i++)
                samples[i] = (byte) ((1 << componentBits[i]) - 1);
            maxValues = toFloatSamples(samples);
        } else if (transferType == 1) {
            short[] samples = new short[numComponents];
            for (int i = 0; i < numColorComponents; i++)
                samples[i] = (short) 0;
            if (hasAlpha)
                samples[numColorComponents] = (short) ((1 << componentBits[numColorComponents]) - 1);
            minValues = toFloatSamples(samples);
            for (int i = 0; i < numColorComponents; i++)
                samples[i] = (short) ((1 << componentBits[i]) - 1);
            maxValues = toFloatSamples(samples);
        } else if (transferType == 3) {
            int[] samples = new int[numComponents];
            for (int i = 0; i < numColorComponents; i++)
                samples[i] = 0;
            if (hasAlpha)
                samples[numColorComponents] = (1 << componentBits[numColorComponents]) - 1;
            minValues = toFloatSamples(samples);
            for (int i = 0; i < numColorComponents; i++)
                samples[i] = (1 << componentBits[i]) - 1;
            maxValues = toFloatSamples(samples);
        } else if (transferType == 2) {
            short[] samples = new short[numComponents];
            for (int i = 0; i < numColorComponents; i++)
                samples[i] = (short) 0;
            if (hasAlpha)
                samples[numColorComponents] = (short) 32767;
            minValues = toFloatSamples(samples);
            for (int i = 0; i < numColorComponents; i++)
                samples[i] = (short) 32767;
            maxValues = toFloatSamples(samples);
        }
        // Only component 0 decides: if its converted range isn't exactly 0..1, all fast paths turn
        // off and each component's minimum and reciprocal span are stored, so -128..127 gives min
        // -128 and scale 1/255. The count check keeps minValues[0] from being read when there are
        // no color components.
        hasOffsets = false;
        if (numColorComponents > 0 && (minValues[0] != 0.0F || maxValues[0] != 1.0F))
            hasOffsets = true;
        if (hasOffsets) {
            hasScale = true;
            direct8Bit = false;
            tableLookup8 = false;
            indexedLookup = false;
            tableLookup16 = false;
            sampleMins = new float[numColorComponents];
            sampleScales = new float[numColorComponents];
            for (int i = 0; i < numColorComponents; i++) {
                sampleMins[i] = minValues[i];
                sampleScales[i] = 1.0F / (maxValues[i] - minValues[i]);
            }
        }
    }

    public final int getSampleByte(Object object, int i) {
        if (needsComputeScale)
            computeScaleFactors();
        // The direct path rescales the component itself to 8 bits.
        if (direct8Bit)
            return getScaledSample(object, i, 8);
        if (tableLookup8) {
            // The linear path rescales to 16 bits and uses the result as a byteTable index; for
            // byte samples getScaledSample forces 8 bits, so the index stays within 0..255.
            int index = getScaledSample(object, i, 16);
            return byteTable[index] & 0xff;
        }
        if (tableLookup16) {
            // The gray path always reads component 0, whatever i is, so red, green and blue come
            // out equal.
            int index = getScaledSample(object, 0, 16);
            return byteTable[index] & 0xff;
        }
        float[] samples = toFloatSamples(object);
        float[] rgb = colorSpace.toRgb(samples);
        // The fallback rounds the color space's 0..1 output to 0..255.
        float f = rgb[i] * 255.0F + 0.5F;
        return (int) f;
    }

    /**
     * Rescales component i to precision bits; premultiplied samples are first divided by their
     * alpha's share of its maximum, and a zero alpha yields 0.
     */
    public final int getScaledSample(Object object, int i, int precision) {
        boolean premultiplied = (hasAlpha) && alphaPremultiplied;
        int mask = (1 << componentBits[i]) - 1;
        if (transferType == 0) {
            // Byte samples always produce 8 bits, whatever precision was asked for.
            int sample = ((byte[]) object)[i] & mask;
            precision = 8;
            int alpha = (premultiplied) ? ((byte[]) object)[numColorComponents] & mask : 0;
            if (premultiplied) {
                // Example: 8-bit sample 64 with alpha 128 gives 64/255 * 255/128 * 255 + 0.5 =
                // 128.
                if (alpha != 0)
                    return (int) ((float) sample / mask * ((float) ((1 << componentBits[numColorComponents]) - 1) / alpha) * ((1 << precision) - 1) + 0.5F);
                return 0;
            }
            // An equal bit size needs no scaling; otherwise a 4-bit 15 becomes 15/15 * 255 + 0.5 =
            // 255 at 8 bits.
            if (componentBits[i] == precision)
                return sample;
            return (int) ((float) sample / mask * ((1 << precision) - 1) + 0.5F);
        }
        if (transferType == 1) {
            int sample = ((short[]) object)[i] & mask;
            int alpha = (premultiplied) ? ((short[]) object)[numColorComponents] & mask : 0;
            if (premultiplied) {
                if (alpha != 0)
                    return (int) ((float) sample / mask * ((float) ((1 << componentBits[numColorComponents]) - 1) / alpha) * ((1 << precision) - 1) + 0.5F);
                return 0;
            }
            if (componentBits[i] == precision)
                return sample;
            return (int) ((float) sample / mask * ((1 << precision) - 1) + 0.5F);
        }
        if (transferType == 3) {
            int sample = ((int[]) object)[i];
            int alpha = (premultiplied) ? ((int[]) object)[numColorComponents] : 0;
            if (premultiplied) {
                if (alpha != 0)
                    return (int) ((float) sample / mask * ((float) ((1 << componentBits[numColorComponents]) - 1) / alpha) * ((1 << precision) - 1) + 0.5F);
                return 0;
            }
            if (componentBits[i] == precision)
                return sample;
            return (int) ((float) sample / mask * ((1 << precision) - 1) + 0.5F);
        }
        if (transferType == 4) {
            // Float and double components are taken as lying in 0..1, and premultiplied ones are
            // divided by the raw alpha.
            float f = ((float[]) object)[i];
            float alpha = (premultiplied) ? ((float[]) object)[numColorComponents] : 0.0F;
            if (premultiplied) {
                if (alpha != 0.0F)
                    return (int) (f / alpha * ((1 << precision) - 1) + 0.5F);
                return 0;
            }
            return (int) (f * ((1 << precision) - 1) + 0.5F);
        }
        if (transferType == 5) {
            double d = ((double[]) object)[i];
            double alpha = (premultiplied) ? ((double[]) object)[numColorComponents] : 0.0;
            if (premultiplied) {
                if (alpha != 0.0)
                    return (int) (d / alpha * ((1 << precision) - 1) + 0.5);
                return 0;
            }
            return (int) (d * ((1 << precision) - 1) + 0.5);
        }
        if (transferType == 2) {
            float f = ((short[]) object)[i];
            float alpha = (premultiplied) ? ((short[]) object)[numColorComponents] : 0.0F;
            if (premultiplied) {
                if (alpha != 0.0F)
                    return (int) (f / alpha * ((1 << precision) - 1) + 0.5F);
                return 0;
            }
            // Signed shorts map 32767 to the top of the target range.
            return (int) (f / 32767.0F * ((1 << precision) - 1) + 0.5F);
        }
        throw new UnsupportedOperationException(
                "This method has not been implemented for transferType " + transferType);
    }

    public final float[] toFloatSamples(Object object) {
        float[] values = null;
        // The result holds every component, alpha included, normalized to 0..1 by dividing by that
        // component's all-ones value: an 8-bit 51 gives 0.2.
        values = new float[0 + numComponents];
        if (transferType == 0) {
            byte[] bytes = (byte[]) object;
            for (int i = 0; i < numComponents; i++)
                values[0 + i] = (float) (bytes[i] & 0xff) / ((1 << componentBits[i]) - 1);
        } else if (transferType == 1) {
            short[] shorts = (short[]) object;
            for (int i = 0; i < numComponents; i++)
                values[0 + i] = (float) (shorts[i] & 0xffff) / ((1 << componentBits[i]) - 1);
        } else if (transferType == 3) {
            int[] ints = (int[]) object;
            for (int i = 0; i < numComponents; i++)
                values[0 + i] = (float) ints[i] / ((1 << componentBits[i]) - 1);
        } else if (transferType == 4) {
            float[] floats = (float[]) object;
            for (int i = 0; i < numComponents; i++)
                values[0 + i] = floats[i];
        } else if (transferType == 5) {
            double[] ds = (double[]) object;
            for (int i = 0; i < numComponents; i++)
                values[0 + i] = (float) ds[i];
        } else if (transferType == 2) {
            short[] shorts = (short[]) object;
            for (int i = 0; i < numComponents; i++)
                values[0 + i] = shorts[i] / 32767.0F;
        } else
            throw new UnsupportedOperationException(
                    "This method has not been implemented for transferType " + transferType);
        // Premultiplied colors are divided by alpha; a zero alpha leaves them as stored instead of
        // dividing by zero.
        if (hasAlpha && alphaPremultiplied) {
            float f = values[0 + numColorComponents];
            if (f != 0.0F) {
                float inverse = 1.0F / f;
                for (int index = 0; index < 0 + numColorComponents; index++)
                    values[index] *= inverse;
            }
        }
        // Offsets move normalized colors into the color space's own range: 0.5 with offset -128
        // and range 255 gives -0.5. Alpha is never offset.
        if (offsets != null)
            for (int i = 0; i < numColorComponents; i++)
                values[0 + i] = offsets[i] + ranges[i] * values[0 + i];
        return values;
    }
}
