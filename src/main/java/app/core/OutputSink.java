package app.core;

import java.nio.ByteOrder;

/**
 * Decodes the strips or tiles of a TIFF image into its raster. TiffDecoder hands it the layout
 * of the image (bits per sample, bands, subsampling, the raster to fill), then for each strip or
 * tile the region it covers, where its bytes are and which part of the image it lands on, and
 * calls begin() and end(). Subclasses know the compression: writeRows reads the stored bytes of
 * the strip through reader and writes regionHeight decoded rows.
 */
public abstract class OutputSink {
    public TiffDirectory directory;
    public OutputPosition stream;
    public ByteReader reader;
    public ImageRaster pixelSource;
    /** Converts the three colour samples of a pixel (CIELab images); null keeps them as read. */
    public ColorInterpolator interpolator;

    /** Where the strip's stored bytes start, and how many there are. */
    public long stripOffset;
    public int byteCount;
    /** 1 none, 2 horizontal differencing, 3 floating-point differencing. */
    public int predictor = 1;

    public int[] bitsPerSample;
    public int[] sampleFormat;
    public int samplesPerPixel = 1;
    /** The samples of a stored pixel to keep, and the raster bands they go to. */
    public int[] sourceBands;
    public int[] targetBands;
    /** Set for planar images: each strip then holds one band. */
    public boolean bandByBand;

    public int originX;
    public int originY;
    public int xSubsampling = 1;
    public int ySubsampling = 1;
    public int translateX;
    public int translateY;

    /** The strip or tile in image coordinates. */
    public int regionX;
    public int regionY;
    public int regionWidth;
    public int regionHeight;
    /** The part of the raster it fills. */
    public int outX;
    public int outY;
    public int outWidth;
    public int outHeight;
    /** The source pixels read for it. */
    public int srcX;
    public int srcY;
    public int srcWidth;
    public int srcHeight;

    /** Set by begin: the bits of one stored pixel and the bytes of one stored row. */
    public int bitsPerPixel;
    public int rowSizeInBytes;

    /**
     * Decodes the strip into buffer from offset: regionHeight rows of regionWidth pixels of
     * bitsPerPixel bits each, rows rowSizeInBytes apart.
     */
    public abstract void writeRows(byte[] buffer, int offset, int bitsPerPixel, int rowSizeInBytes) throws Exception;

    public void setDirectory(TiffDirectory directory) {
        this.directory = directory;
    }

    public void setStream(OutputPosition stream) {
        this.stream = stream;
    }

    public void setReader(ByteReader reader) {
        this.reader = reader;
    }

    public void setPixelSource(ImageRaster pixelSource) {
        this.pixelSource = pixelSource;
    }

    public void setInterpolator(ColorInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setStripOffset(long stripOffset) {
        this.stripOffset = stripOffset;
    }

    public void setByteCount(int byteCount) {
        this.byteCount = byteCount;
    }

    public void setPredictor(int predictor) {
        this.predictor = predictor;
    }

    public void setBitsPerSample(int[] bitsPerSample) {
        this.bitsPerSample = bitsPerSample;
    }

    public void setSampleFormat(int[] sampleFormat) {
        this.sampleFormat = sampleFormat;
    }

    public void setSamplesPerPixel(int samplesPerPixel) {
        this.samplesPerPixel = samplesPerPixel;
    }

    public void setSourceBands(int[] sourceBands) {
        this.sourceBands = sourceBands;
    }

    public void setTargetBands(int[] targetBands) {
        this.targetBands = targetBands;
    }

    /** Starts band-by-band decoding: from now on each strip holds the one band of sourceBands. */
    public void resetBandCursor() {
        this.bandByBand = true;
    }

    public void setOriginX(int originX) {
        this.originX = originX;
    }

    public void setOriginY(int originY) {
        this.originY = originY;
    }

    public void setXSubsampling(int xSubsampling) {
        this.xSubsampling = xSubsampling;
    }

    public void setYSubsampling(int ySubsampling) {
        this.ySubsampling = ySubsampling;
    }

    public void setTranslateX(int translateX) {
        this.translateX = translateX;
    }

    public void setTranslateY(int translateY) {
        this.translateY = translateY;
    }

    public void setRegionX(int regionX) {
        this.regionX = regionX;
    }

    public void setRegionY(int regionY) {
        this.regionY = regionY;
    }

    public void setRegionWidth(int regionWidth) {
        this.regionWidth = regionWidth;
    }

    public void setRegionHeight(int regionHeight) {
        this.regionHeight = regionHeight;
    }

    public void setOutX(int outX) {
        this.outX = outX;
    }

    public void setOutY(int outY) {
        this.outY = outY;
    }

    public void setOutWidth(int outWidth) {
        this.outWidth = outWidth;
    }

    public void setOutHeight(int outHeight) {
        this.outHeight = outHeight;
    }

    public void setSrcX(int srcX) {
        this.srcX = srcX;
    }

    public void setSrcY(int srcY) {
        this.srcY = srcY;
    }

    public void setSrcWidth(int srcWidth) {
        this.srcWidth = srcWidth;
    }

    public void setSrcHeight(int srcHeight) {
        this.srcHeight = srcHeight;
    }

    /** The number of samples a stored pixel holds. */
    public final int storedSamples() {
        return bandByBand ? 1 : samplesPerPixel;
    }

    /**
     * Works out the size of a stored pixel and row and moves the stream to the strip's bytes.
     * Planar strips hold only the band being decoded.
     */
    public void begin() throws Exception {
        if (bandByBand) {
            bitsPerPixel = bitsPerSample[sourceBands[0]];
        } else {
            bitsPerPixel = 0;
            for (int i = 0; i < samplesPerPixel; i++) {
                bitsPerPixel += bitsPerSample[i];
            }
        }
        // 10 pixels of 1 bit take (10 + 7) / 8 = 2 bytes.
        rowSizeInBytes = (regionWidth * bitsPerPixel + 7) / 8;
        stream.writeLong(stripOffset);
    }

    /** Decodes the strip, undoes the predictor and stores the samples in the raster. */
    public void end() throws Exception {
        byte[] data = new byte[rowSizeInBytes * regionHeight];
        writeRows(data, 0, bitsPerPixel, rowSizeInBytes);
        undoPredictor(data);
        storeSamples(data);
    }

    public final boolean isBigEndian() {
        return reader == null || reader.byteOrder != ByteOrder.LITTLE_ENDIAN;
    }

    /**
     * Predictor 2 stored each sample as its difference to the same sample of the pixel to its
     * left (8- and 16-bit samples); predictor 3 split each row of floating-point samples into
     * byte planes, most significant first, and differenced the bytes.
     */
    public final void undoPredictor(byte[] data) {
        int samples = storedSamples();
        int bits = bitsPerSample[bandByBand ? sourceBands[0] : 0];
        int count = regionWidth * samples;
        if (predictor == 2) {
            for (int row = 0; row < regionHeight; row++) {
                int base = row * rowSizeInBytes;
                if (bits == 8) {
                    for (int i = samples; i < count; i++) {
                        data[base + i] += data[base + i - samples];
                    }
                } else if (bits == 16) {
                    for (int i = samples; i < count; i++) {
                        int value = readShort(data, base + 2 * i) + readShort(data, base + 2 * (i - samples));
                        writeShort(data, base + 2 * i, value);
                    }
                }
            }
        } else if (predictor == 3 && bits % 8 == 0) {
            int bytesPerSample = bits / 8;
            byte[] planes = new byte[count * bytesPerSample];
            for (int row = 0; row < regionHeight; row++) {
                int base = row * rowSizeInBytes;
                for (int i = samples; i < planes.length; i++) {
                    data[base + i] += data[base + i - samples];
                }
                System.arraycopy(data, base, planes, 0, planes.length);
                boolean bigEndian = isBigEndian();
                for (int s = 0; s < count; s++) {
                    for (int b = 0; b < bytesPerSample; b++) {
                        int target = bigEndian ? b : bytesPerSample - 1 - b;
                        data[base + s * bytesPerSample + target] = planes[b * count + s];
                    }
                }
            }
        }
    }

    private int readShort(byte[] data, int offset) {
        if (isBigEndian()) {
            return (data[offset] & 0xFF) << 8 | (data[offset + 1] & 0xFF);
        }
        return (data[offset + 1] & 0xFF) << 8 | (data[offset] & 0xFF);
    }

    private void writeShort(byte[] data, int offset, int value) {
        if (isBigEndian()) {
            data[offset] = (byte) (value >> 8);
            data[offset + 1] = (byte) value;
        } else {
            data[offset + 1] = (byte) (value >> 8);
            data[offset] = (byte) value;
        }
    }

    /** Reads the unsigned value of count bits (at most 32) from bit position bitPos, high bit first. */
    public final long readBits(byte[] data, long bitPos, int count) {
        if (count % 8 == 0 && bitPos % 8 == 0) {
            int offset = (int) (bitPos >> 3);
            long value = 0;
            int bytes = count / 8;
            for (int i = 0; i < bytes; i++) {
                int b = isBigEndian() ? data[offset + i] : data[offset + bytes - 1 - i];
                value = value << 8 | (b & 0xFF);
            }
            return value;
        }
        long value = 0;
        for (int i = 0; i < count; i++) {
            long pos = bitPos + i;
            value = value << 1 | ((data[(int) (pos >> 3)] >> (7 - (int) (pos & 7))) & 1);
        }
        return value;
    }

    /**
     * Copies the decoded samples of the region that fall in the output rectangle to the raster,
     * taking every xSubsampling-th column and ySubsampling-th row from srcX, srcY.
     */
    public final void storeSamples(byte[] data) {
        int samples = storedSamples();
        int[] sampleBitOffsets = new int[samples];
        for (int i = 1; i < samples; i++) {
            sampleBitOffsets[i] = sampleBitOffsets[i - 1] + bitsPerSample[i - 1];
        }
        boolean whiteIsZero = directory != null && directory.getPhotometricInterpretation() == 0;
        int bands = sourceBands.length;
        double[] values = new double[bands];
        float[] converted = new float[3];
        for (int y = 0; y < outHeight; y++) {
            int row = srcY - regionY + y * ySubsampling;
            if (row < 0 || row >= regionHeight) {
                continue;
            }
            for (int x = 0; x < outWidth; x++) {
                int column = srcX - regionX + x * xSubsampling;
                if (column < 0 || column >= regionWidth) {
                    continue;
                }
                long pixelBit = (long) row * rowSizeInBytes * 8 + (long) column * bitsPerPixel;
                for (int k = 0; k < bands; k++) {
                    int band = sourceBands[k];
                    int sample = bandByBand ? 0 : band;
                    int bits = bitsPerSample[band];
                    int format = sampleFormat == null ? 1 : sampleFormat[Math.min(band, sampleFormat.length - 1)];
                    long raw = readBits(data, pixelBit + sampleBitOffsets[sample], Math.min(bits, 32));
                    double value;
                    if (format == 3 && bits == 32) {
                        value = Float.intBitsToFloat((int) raw);
                    } else if (format == 3 && bits == 64) {
                        long high = raw;
                        long low = readBits(data, pixelBit + sampleBitOffsets[sample] + 32, 32);
                        value = Double.longBitsToDouble(isBigEndian() ? high << 32 | low : low << 32 | high);
                    } else if (format == 2 && bits < 64) {
                        value = (raw << (64 - bits)) >> (64 - bits);
                    } else {
                        value = raw;
                    }
                    if (whiteIsZero && targetBands[k] == 0 && format != 3) {
                        value = ((1L << bits) - 1) - value;
                    }
                    values[k] = value;
                }
                int px = outX + x;
                int py = outY + y;
                if (interpolator != null && bands >= 3 && !bandByBand) {
                    interpolator.interpolate((float) values[0], (float) values[1], (float) values[2], converted);
                    values[0] = converted[0];
                    values[1] = converted[1];
                    values[2] = converted[2];
                }
                for (int k = 0; k < bands; k++) {
                    pixelSource.setSample(px, py, targetBands[k], values[k]);
                }
            }
        }
    }
}
