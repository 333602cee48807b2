package app.core;

import java.io.IOException;

/**
 * A decoded image held in memory: the colour converter that turns the samples of a pixel into
 * ARGB, the pixel reader that knows where those samples sit, and the buffer holding them.
 * TiffDecoder creates one for a directory; the directory's decoder (an OutputSink) fills it strip
 * by strip or tile by tile through setSample.
 */
public final class ImageRaster {
    public final ColorConverter colorConverter;
    public final PixelReader pixelReader;
    public final NumericArray pixelBuffer;
    public final int scanlineStride;
    public final int[] bandOffsets;

    public ImageRaster(ColorConverter colorConverter, PixelReader pixelReader, NumericArray pixelBuffer) {
        this.colorConverter = colorConverter;
        this.pixelReader = pixelReader;
        this.pixelBuffer = pixelBuffer;
        if (pixelReader instanceof ByteRaster) {
            this.scanlineStride = ((ByteRaster) pixelReader).getScanlineStride();
            this.bandOffsets = ((ByteRaster) pixelReader).getBandOffsets();
        } else if (pixelReader instanceof InterleavedRaster) {
            this.scanlineStride = ((InterleavedRaster) pixelReader).getScanlineStride();
            this.bandOffsets = ((InterleavedRaster) pixelReader).getBandOffsets();
        } else {
            throw new IllegalArgumentException("Only pixel-interleaved layouts can be filled sample by sample");
        }
    }

    /**
     * Builds the raster a TIFF directory describes. Black-is-zero and white-is-zero images get a
     * gray model (white-is-zero samples are inverted as they are stored), RGB, YCbCr and CIELab
     * images an sRGB model (YCbCr and Lab samples are converted on the way in), and palette
     * images the directory's colour map. A first extra sample of kind 1 (associated) or 2
     * (unassociated) is the alpha band; further extra samples are not kept. Samples of up to 8
     * bits are held as bytes, up to 16 as shorts (signed for sample format 2), wider ones as ints;
     * sample format 3 gives float or double samples.
     */
    public static ImageRaster create(TiffDirectory directory) throws IOException {
        int width = directory.getImageWidth();
        int height = directory.getImageLength();
        int samplesPerPixel = Math.max(1, directory.getSamplesPerPixel());
        int[] bits = directory.getBitsPerSampleExpanded();
        if (bits == null) {
            bits = new int[] { 1 };
        }
        int[] sampleFormat = directory.getSampleFormat();
        int format = sampleFormat == null ? 1 : sampleFormat[0];
        int photometric = directory.getPhotometricInterpretation();

        int colorBands;
        switch (photometric) {
            case 0:
            case 1:
            case 3:
                colorBands = 1;
                break;
            case 2:
            case 6:
            case 8:
                colorBands = 3;
                break;
            default:
                throw new IOException("Unsupported photometric interpretation " + photometric);
        }
        if (samplesPerPixel < colorBands) {
            throw new IOException(samplesPerPixel + " samples per pixel are too few for photometric interpretation " + photometric);
        }
        int[] extraSamples = directory.getExtraSamples();
        boolean hasAlpha = photometric != 3 && samplesPerPixel > colorBands && extraSamples != null
                && extraSamples.length > 0 && (extraSamples[0] == 1 || extraSamples[0] == 2);
        boolean premultiplied = hasAlpha && extraSamples[0] == 1;
        int numBands = hasAlpha ? colorBands + 1 : colorBands;

        int maxBits = 0;
        for (int i = 0; i < numBands; i++) {
            maxBits = Math.max(maxBits, bits[Math.min(i, bits.length - 1)]);
        }
        int dataType = format == 3 ? (maxBits == 64 ? 5 : 4) : SampleUtil.sampleTypeFor(maxBits, format == 2);

        ColorConverter converter;
        PixelReader reader;
        if (photometric == 3) {
            char[] colorMap = directory.getColorMap();
            if (colorMap == null) {
                throw new IOException("Palette image without a ColorMap");
            }
            // The map holds all reds, then all greens, then all blues, 16 bits each.
            int size = colorMap.length / 3;
            byte[] red = new byte[size];
            byte[] green = new byte[size];
            byte[] blue = new byte[size];
            for (int i = 0; i < size; i++) {
                red[i] = (byte) (colorMap[i] >> 8);
                green[i] = (byte) (colorMap[size + i] >> 8);
                blue[i] = (byte) (colorMap[2 * size + i] >> 8);
            }
            converter = new ColorPalette(bits[0], size, red, green, blue);
            dataType = converter.getTransferType();
            reader = new ByteRaster(dataType, width, height, 1, width, new int[] { 0 });
        } else {
            ColorSpace space = ColorSpace.getInstance(colorBands == 1 ? 1003 : 1000);
            int[] componentBits = new int[numBands];
            for (int i = 0; i < numBands; i++) {
                componentBits[i] = bits[Math.min(i, bits.length - 1)];
            }
            PixelSampleModel model = new PixelSampleModel(space, componentBits, hasAlpha, premultiplied,
                    hasAlpha ? ColorConverter.TRANSLUCENT : ColorConverter.OPAQUE, dataType);
            converter = model;
            reader = model.createCompatibleRaster(width, height);
        }

        int size = width * height * reader.getNumBands();
        NumericArray buffer;
        if (dataType == 4) {
            buffer = new FloatRaster(size, 1);
        } else if (dataType == 5) {
            buffer = new DoubleRaster(size, 1);
        } else {
            buffer = new IntGrid(size);
        }
        return new ImageRaster(converter, reader, buffer);
    }

    public final ColorConverter getColorConverter() {
        return colorConverter;
    }

    public final PixelReader getPixelReader() {
        return pixelReader;
    }

    public final NumericArray getPixelBuffer() {
        return pixelBuffer;
    }

    public final int getWidth() {
        return pixelReader.getWidth();
    }

    public final int getHeight() {
        return pixelReader.getHeight();
    }

    public final int getNumBands() {
        return pixelReader.getNumBands();
    }

    /** Stores an integer sample of band at (x, y); samples outside the image are dropped. */
    public final void setSample(int x, int y, int band, int value) {
        if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight() || band >= getNumBands()) {
            return;
        }
        pixelBuffer.set(0, y * scanlineStride + x * getNumBands() + bandOffsets[band], value);
    }

    /** Stores a floating-point sample; float and double buffers keep it whole. */
    public final void setSample(int x, int y, int band, double value) {
        if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight() || band >= getNumBands()) {
            return;
        }
        int index = y * scanlineStride + x * getNumBands() + bandOffsets[band];
        if (pixelBuffer instanceof FloatRaster) {
            ((FloatRaster) pixelBuffer).rows[0][index] = (float) value;
        } else if (pixelBuffer instanceof DoubleRaster) {
            ((DoubleRaster) pixelBuffer).rows[0][index] = value;
        } else {
            pixelBuffer.set(0, index, (int) Math.round(value));
        }
    }
}
