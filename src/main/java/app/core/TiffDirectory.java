/*
 * Holds the fields of one TIFF image file directory; they are read tag by tag through setTagValue
 * or set directly, and writeIfd writes them back out. Integer fields start at -1 to mean unset,
 * and several getters derive a value from other fields when one is missing, storing what they
 * derive. Applying the compression tag also picks the decoder object that getCompressor later
 * returns, which it wraps for YCbCr data. writeIfd lays out the entries, places values too large
 * for an entry after the directory, and records where the offset and byte-count values landed.
 */
package app.core;

import java.io.IOException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a TIFF Image File Directory (IFD), containing all metadata/tag information
 * required to read or write a TIFF image. Provides parsing, validation, and
 * tag writing support.
 */
public final class TiffDirectory {

    public int photometricInterpretation;
    public int compression;
    public String software;
    public int resolutionUnit;
    /**
     * Filled only from tag 320 as a char array of 16-bit entries; a non-null map makes
     * getPhotometricInterpretation default to 3.
     */
    public char[] colorMap;
    /**
     * Stays -1 until setDirectoryOffset is called.
     */
    public long directoryOffset;
    public byte[] iccProfile;
    /**
     * Written out as given by writeIfd with count 2.
     */
    public char[] yCbCrSubSampling;
    public char[] yCbCrPositioning;
    /**
     * Holds rational pairs and is written with count 6.
     */
    public long[][] referenceBlackWhite;
    /**
     * Raw per-sample bit depths from tag 258; getBitsPerSampleExpanded replaces the array with one
     * entry per sample.
     */
    public int[] bitsPerSample;
    public long[] tileOffsets;
    /**
     * Chosen from the compression value when tag 259 is applied; getCompressor may replace it with
     * a YCbCr wrapper.
     */
    public OutputSink compressor;
    /**
     * Assigned -1 in the constructor and never assigned again in this class; read through the
     * output getters.
     */
    public int outputWidth;
    public int outputHeight;
    /**
     * Written by writeIfd as tags 256 and 257; kept apart from imageWidth and imageLength, which
     * setTagValue fills when reading.
     */
    public int width;
    public int height;
    public int tileWidth;
    public int tileLength;
    /**
     * Offsets and lengths from tags 513 and 514; getOffset and getByteCount use them only when no
     * tile or strip array is present.
     */
    public long[] jpegOffsets;
    public long[] jpegLength;
    /**
     * A rational stored as one row {numerator, denominator}; getXResolutionValue reads back only
     * [0][0].
     */
    public long[][] xResolution;
    public long[][] yResolution;
    /** Extra sample types occurring in the image. */
    public int[] extraSamples;
    /** Sample format for the image data. */
    public int[] sampleFormat;
    /**
     * Stream positions of the value bytes of the byte-count and offset entries, recorded by
     * writeIfd; both stay -1 until it runs.
     */
    public long byteCountsPosition;
    public long stripOffsetsPosition;
    public long[] tileByteCounts;
    public int imageLength;
    public int imageWidth;
    public int samplesPerPixel;
    public long[] stripOffsets;
    public long[] stripByteCounts;
    public int t4Options;
    public int t6Options;
    /**
     * While this is -1 and no tile length is set, getHeight falls back to imageLength.
     */
    public int rowsPerStrip;
    public int predictor;
    public int planarConfiguration;
    /**
     * Affects the decoder choice for compression 1 only if it is set before the compression tag is
     * applied.
     */
    public int fillOrder;
    public ByteOrder byteOrder;

    /**
     * Every int and long field starts at -1, meaning not present; arrays stay null, which the
     * getters treat as absent.
     */
    public TiffDirectory() {
        this.compression = -1;
        this.imageLength = -1;
        this.imageWidth = -1;
        this.rowsPerStrip = -1;
        this.planarConfiguration = -1;
        this.predictor = -1;
        this.samplesPerPixel = -1;
        this.tileWidth = -1;
        this.tileLength = -1;
        this.fillOrder = -1;
        this.photometricInterpretation = -1;
        this.resolutionUnit = -1;
        this.t4Options = -1;
        this.t6Options = -1;
        this.directoryOffset = -1L;
        this.byteOrder = ByteOrder.BIG_ENDIAN;
        this.outputWidth = -1;
        this.outputHeight = -1;
        this.width = -1;
        this.height = -1;
        this.byteCountsPosition = -1L;
        this.stripOffsetsPosition = -1L;
    }

    /**
     * Narrows each int to a 16-bit char, keeping its low 16 bits, so 70000 becomes 4464; null
     * passes through unchanged.
     */
    public static char[] intsToChars(final int[] array) {
        if (array == null) {
            return null;
        }
        final int n = array.length;
        final char[] array2 = new char[n];
        for (int i = 0; i < n; ++i) {
            array2[i] = (char)array[i];
        }
        return array2;
    }

    /**
     * Widens each char to its unsigned value 0..65535; null passes through unchanged.
     */
    public static int[] charsToInts(final char[] array) {
        if (array == null) {
            return null;
        }
        final int n = array.length;
        final int[] array2 = new int[n];
        for (int i = 0; i < n; ++i) {
            array2[i] = array[i];
        }
        return array2;
    }

    public final void setPlanarConfigurationChunky() {
        this.planarConfiguration = 1;
    }

    public final int getPlanarConfiguration() {
        return this.planarConfiguration;
    }

    public final int getSamplesPerPixel() {
        return this.samplesPerPixel;
    }

    /**
     * Returns one bit depth per sample. With no field, every sample gets 1; when the length
     * differs from samplesPerPixel, the first value repeats, so {8} with 3 samples becomes {8, 8,
     * 8}. Returns null while samplesPerPixel is unset.
     */
    public final int[] getBitsPerSampleExpanded() {
        if (this.samplesPerPixel == -1) {
            return null;
        }
        final int[] bitsPerSample = new int[this.samplesPerPixel];
        int repeatedBits;
        int repeat = repeatedBits = 0;
        if (this.bitsPerSample == null) {
            repeat = 1;
            repeatedBits = 1;
        } else if (this.bitsPerSample.length != this.samplesPerPixel) {
            repeat = 1;
            repeatedBits = this.bitsPerSample[0];
        }
        for (int i = 0; i < this.samplesPerPixel; ++i) {
            bitsPerSample[i] = ((repeat != 0) ? repeatedBits : this.bitsPerSample[i]);
        }
        // The assignment replaces the field, so later reads see the expanded array.
        return this.bitsPerSample = bitsPerSample;
    }

    /**
     * After this, getWidth returns imageWidth.
     */
    public final void clearTileWidth() {
        this.tileWidth = -1;
    }

    public final int getPredictor() {
        return this.predictor;
    }

    /**
     * Height of one tile or strip: the tile length if set, then rows per strip, then the full
     * image length; with no tiles and rowsPerStrip 16 the result is 16.
     */
    public final int getHeight() {
        if (this.tileLength != -1) {
            return this.tileLength;
        }
        if (this.rowsPerStrip != -1) {
            return this.rowsPerStrip;
        }
        return this.imageLength;
    }

    /**
     * Returns the tile width when tiled, otherwise the full image width.
     */
    public final int getWidth() {
        if (this.tileWidth == -1) {
            return this.imageWidth;
        }
        return this.tileWidth;
    }

    public final byte[] getIccProfile() {
        return this.iccProfile;
    }

    public final int getTileWidth() {
        return this.tileWidth;
    }

    /**
     * Keeps only the first element, narrowed to int.
     */
    public final void setT4Options(final long[] array) {
        this.t4Options = (int) array[0];
    }

    /**
     * Converted with charsToInts; a null array clears the field.
     */
    public final void setExtraSamples(final char[] array) {
        this.extraSamples = charsToInts(array);
    }

    public final void setRowsPerStrip(final int rowsPerStrip) {
        this.rowsPerStrip = rowsPerStrip;
    }

    public final void setSamplesPerPixel(final int samplesPerPixel) {
        this.samplesPerPixel = samplesPerPixel;
    }

    public final void setPredictor(final int predictor) {
        this.predictor = predictor;
    }

    /**
     * Takes the i-th entry from the first non-null of the tile, strip and JPEG offset arrays, in
     * that order, and returns -1 when none is set; an i past the array's end throws
     * ArrayIndexOutOfBoundsException.
     */
    public final long getOffset(final int i) {
        if (this.tileOffsets != null) {
            return this.tileOffsets[i];
        }
        if (this.stripOffsets != null) {
            return this.stripOffsets[i];
        }
        if (this.jpegOffsets != null) {
            return this.jpegOffsets[i];
        }
        return -1L;
    }

    /**
     * Uses the same search order as getOffset, but with no array at all it throws
     * IllegalStateException instead of returning a marker.
     */
    public final long getByteCount(final int i) {
        if (this.tileByteCounts != null) {
            return this.tileByteCounts[i];
        }
        if (this.stripByteCounts != null) {
            return this.stripByteCounts[i];
        }
        if (this.jpegLength != null) {
            return this.jpegLength[i];
        }
        throw new IllegalStateException("TIFF directory contains neither StripByteCounts nor TileByteCounts field: we must attempt to calculate from strip or tile width and height.");
    }

    public final void setHeight(final int height) {
        this.height = height;
    }

    public final void setWidth(final int width) {
        this.width = width;
    }

    /**
     * Replaces any earlier array with a fresh zero-filled one of n entries.
     */
    public final void allocateStripByteCounts(final int n) {
        this.stripByteCounts = new long[n];
    }

    public final void allocateStripOffsets(final int n) {
        this.stripOffsets = new long[n];
    }

    public final void setSampleFormat(final char[] array) {
        this.sampleFormat = charsToInts(array);
    }

    public final void setXResolution(final long[][] xResolution) {
        this.xResolution = xResolution;
    }

    /**
     * Applies one tag: tag is the tag number and fieldType its field type, passed to TiffValues for scalar
     * reads. Tags not listed are ignored. Array tags are cast directly, so a value of another
     * array type throws ClassCastException.
     */
    public final void setTagValue(final int tag, final int fieldType, final Object value) throws IOException {
        switch (tag) {
            case 256: {
                this.imageWidth = TiffValues.getIntValue(fieldType, value);
                break;
            }
            case 257: {
                this.imageLength = TiffValues.getIntValue(fieldType, value);
                break;
            }
            case 258: {
                // TiffValues.toIntArray converts the value; a length mismatch with samplesPerPixel
                // is handled later by getBitsPerSampleExpanded.
                this.bitsPerSample = TiffValues.toIntArray(value);
                break;
            }
            case 259: {
                final int compressionType = TiffValues.getIntValue(fieldType, value);
                // Stored before the decoder is chosen, so an unsupported type still leaves
                // compression set while compressor keeps its earlier value.
                this.compression = compressionType;
                // Read as it stands now, so a fill-order tag applied after this one does not
                // change the decoder choice.
                final int fillOrder = this.fillOrder;
                OutputSink compressor = null;
                switch (compressionType) {
                    // Value 1 with fill order 2 uses LookupFilter; any other fill order, including
                    // unset -1, uses UncompressedDecoder.
                    case 1: {
                        if (fillOrder == 2) {
                            compressor = new LookupFilter();
                            break;
                        }
                        compressor = new UncompressedDecoder();
                        break;
                    }
                    // Values 2, 3 and 4 all share LookupTables.
                    case 2: {
                        compressor = new LookupTables();
                        break;
                    }
                    case 3: {
                        compressor = new LookupTables();
                        break;
                    }
                    case 4: {
                        compressor = new LookupTables();
                        break;
                    }
                    case 5: {
                        compressor = new LzwDecoder();
                        break;
                    }
                    case 32773: {
                        compressor = new PackBitsDecoder();
                        break;
                    }
                    // 32946 and 8 both map to DeflateDecoder.
                    case 32946: {
                        compressor = new DeflateDecoder();
                        break;
                    }
                    case 8: {
                        compressor = new DeflateDecoder();
                        break;
                    }
                    case 6: {
                        compressor = new UnsupportedWriteStream();
                        break;
                    }
                    case 7: {
                        compressor = new UnsupportedOutput();
                        break;
                    }
                    // Any value not listed throws before compressor is reassigned.
                    default: {
                        throw new IOException("Unsupported compression type (tag number = " + compressionType + ")!");
                    }
                }
                this.compressor = compressor;
                break;
            }
            case 262: {
                this.photometricInterpretation = TiffValues.getIntValue(fieldType, value);
                break;
            }
            case 266: {
                this.fillOrder = TiffValues.getIntValue(fieldType, value);
                break;
            }
            case 273: {
                // The array object itself is kept, so later changes to it show here.
                this.stripOffsets = (long[]) value;
                break;
            }
            case 277: {
                this.samplesPerPixel = TiffValues.getIntValue(fieldType, value);
                break;
            }
            case 278: {
                this.rowsPerStrip = TiffValues.getIntValue(fieldType, value);
                break;
            }
            case 279: {
                this.stripByteCounts = (long[]) value;
                break;
            }
            case 282: {
                // Only the numerator slot is set: a newly created pair keeps 0 as its denominator,
                // and an existing denominator is left as it was.
                if (this.xResolution == null) {
                    this.xResolution = new long[1][2];
                }
                this.xResolution[0][0] = TiffValues.getIntValue(fieldType, value);
                break;
            }
            case 283: {
                if (this.yResolution == null) {
                    this.yResolution = new long[1][2];
                }
                this.yResolution[0][0] = TiffValues.getIntValue(fieldType, value);
                break;
            }
            case 284: {
                this.planarConfiguration = TiffValues.getIntValue(fieldType, value);
                break;
            }
            case 296: {
                this.resolutionUnit = TiffValues.getIntValue(fieldType, value);
                break;
            }
            case 305: {
                // String.valueOf turns a null value into "null" and calls toString on anything
                // else.
                this.software = String.valueOf(value);
                break;
            }
            case 317: {
                this.predictor = TiffValues.getIntValue(fieldType, value);
                break;
            }
            // The value must already be a char array; it is stored as given.
            case 320: {
                this.colorMap = (char[]) value;
                break;
            }
            case 322: {
                this.tileWidth = TiffValues.getIntValue(fieldType, value);
                break;
            }
            case 323: {
                this.tileLength = TiffValues.getIntValue(fieldType, value);
                break;
            }
            case 324: {
                this.tileOffsets = (long[]) value;
                break;
            }
            case 325: {
                this.tileByteCounts = (long[]) value;
                break;
            }
            case 339: {
                this.sampleFormat = TiffValues.toIntArray(value);
                break;
            }
            case 34675: {
                this.iccProfile = (byte[]) value;
                break;
            }
            case 513: {
                this.jpegOffsets = (long[]) value;
                break;
            }
            case 514: {
                this.jpegLength = (long[]) value;
                break;
            }
            case 292: {
                this.t4Options = TiffValues.getIntValue(fieldType, value);
                break;
            }
            case 293: {
                this.t6Options = TiffValues.getIntValue(fieldType, value);
                break;
            }
            case 338: {
                this.extraSamples = TiffValues.toIntArray(value);
                break;
            }
        }
    }

    public final void setYResolutionArray(final long[][] yResolution) {
        this.yResolution = yResolution;
    }

    public final int getImageLength() {
        return this.imageLength;
    }

    public final int getImageWidth() {
        return this.imageWidth;
    }

    public final void setYCbCrPositioning(final char[] yCbCrPositioning) {
        this.yCbCrPositioning = yCbCrPositioning;
    }

    public final void setReferenceBlackWhite(final long[][] referenceBlackWhite) {
        this.referenceBlackWhite = referenceBlackWhite;
    }

    public final void setCompression(final int compression) {
        this.compression = compression;
    }

    public final int getCompression() {
        return this.compression;
    }

    /**
     * Truncates to a whole number over 1, so 72.9 becomes 72/1; the outer array or its row is
     * created only when missing.
     */
    public final void setYResolution(final float n) {
        if (this.yResolution == null) {
            this.yResolution = new long[1][];
        }
        if (this.yResolution[0] == null) {
            this.yResolution[0] = new long[2];
        }
        this.yResolution[0][0] = (int)n;
        this.yResolution[0][1] = 1L;
    }

    /**
     * When photometric interpretation is 6 and compression is neither 6 nor 7, wraps the stored
     * decoder in a YCbCrDecompressor, passing null in place of an UncompressedDecoder; the wrapper
     * replaces the field and is returned.
     */
    public final OutputSink getCompressor(final ImageRaster imageRaster) {
        // Reads the field rather than calling getPhotometricInterpretation, so a value that getter
        // would derive counts here only after the getter has run or the tag was applied.
        if (this.photometricInterpretation == 6 && this.compression != 7 && this.compression != 6) {
            final boolean b = imageRaster.getColorConverter().getColorSpace().getType() == 5;
            final OutputSink compressor = this.compressor;
            this.compressor = new YCbCrDecompressor((compressor instanceof UncompressedDecoder) ? null : compressor, b);
        }
        return this.compressor;
    }

    public final void setXResolution(final float n) {
        if (this.xResolution == null) {
            this.xResolution = new long[1][];
        }
        if (this.xResolution[0] == null) {
            this.xResolution[0] = new long[2];
        }
        this.xResolution[0][0] = (int)n;
        this.xResolution[0][1] = 1L;
    }

    public final void setYCbCrSubSampling(final char[] yCbCrSubSampling) {
        this.yCbCrSubSampling = yCbCrSubSampling;
    }

    public final long getStripOffsetsPosition() {
        return this.stripOffsetsPosition;
    }

    /**
     * One-element array holding the low 16 bits of n.
     */
    public static char[] toCharArray(final int n) {
        return new char[]{ (char)n };
    }

    /**
     * Writes this directory at the writer's current position and returns the first byte after the
     * out-of-line values. The strip offset and strip byte-count arrays are read without a null
     * check, so both must be set; tags 256 and 257 take width and height, not imageWidth and
     * imageLength.
     */
    public final long writeIfd(final TiffEntryWriter tiffEntryWriter) throws Exception {
        final List<TypedEntry> list = new ArrayList<TypedEntry>();
        // Entries are added in ascending tag order, the order TIFF requires inside a directory, so
        // a new tag belongs at its sorted place; these values pass through a 16-bit char.
        list.add(new TypedEntry(256, 3, 1, toCharArray(this.width)));
        list.add(new TypedEntry(257, 3, 1, toCharArray(this.height)));
        if (this.bitsPerSample != null) {
            list.add(new TypedEntry(258, 3, 4, intsToChars(this.bitsPerSample)));
        }
        list.add(new TypedEntry(259, 3, 1, toCharArray(this.compression)));
        list.add(new TypedEntry(262, 3, 1, toCharArray(this.photometricInterpretation)));
        if (this.fillOrder != -1) {
            list.add(new TypedEntry(266, 3, 1, toCharArray(this.fillOrder)));
        }
        // Offsets and byte counts use type 4, with one value per strip.
        list.add(new TypedEntry(273, 4, this.stripOffsets.length, this.stripOffsets));
        list.add(new TypedEntry(277, 3, 1, toCharArray(this.samplesPerPixel)));
        list.add(new TypedEntry(278, 3, 1, toCharArray(this.rowsPerStrip)));
        list.add(new TypedEntry(279, 4, this.stripByteCounts.length, this.stripByteCounts));
        if (this.xResolution != null) {
            list.add(new TypedEntry(282, 5, 1, this.xResolution));
        }
        if (this.yResolution != null) {
            list.add(new TypedEntry(283, 5, 1, this.yResolution));
        }
        if (this.t4Options != -1) {
            list.add(new TypedEntry(292, 4, 1, new long[] { this.t4Options }));
        }
        if (this.resolutionUnit != -1) {
            list.add(new TypedEntry(296, 3, 1, toCharArray(this.resolutionUnit)));
        }
        if (this.extraSamples != null) {
            list.add(new TypedEntry(338, 3, 1, intsToChars(this.extraSamples)));
        }
        if (this.yCbCrSubSampling != null) {
            list.add(new TypedEntry(530, 3, 2, this.yCbCrSubSampling));
        }
        if (this.yCbCrPositioning != null) {
            list.add(new TypedEntry(531, 3, 1, this.yCbCrPositioning));
        }
        if (this.referenceBlackWhite != null) {
            list.add(new TypedEntry(532, 5, 6, this.referenceBlackWhite));
        }
        // The 2-byte entry count comes first.
        tiffEntryWriter.writeShort(list.size());
        // Each entry takes 12 bytes and a 4-byte next-directory offset follows the entries, so b
        // starts at the first free byte past them; at position 10 with 15 entries, b = 10 + 180 +
        // 4 = 194. This method does not write that 4-byte slot.
        long b = tiffEntryWriter.getPosition() + list.size() * 12 + 4;
        for (final TypedEntry typedEntry : list) {
            final int type = typedEntry.getType();
            final int count = typedEntry.getCount();
            // Total size of the value in bytes; a value of up to 4 bytes fits in the entry's own
            // value field.
            final int n = FieldTypes.sizeOf(type) * count;
            final int id = typedEntry.getId();
            tiffEntryWriter.writeShort(id);
            tiffEntryWriter.writeShort(type);
            tiffEntryWriter.writeInt(count);
            // Placeholder for the value field; b2 marks the start of the next entry.
            tiffEntryWriter.writeInt(0);
            final long b2 = tiffEntryWriter.getPosition();
            // Steps back to the value field so it can take either the value itself or its offset.
            tiffEntryWriter.seek(tiffEntryWriter.getPosition() - 4);
            long n2 = 0L;
            if (n > 4) {
                // Values that do not fit in the entry go to a word-aligned offset after the directory
                final long n3 = b + 3L & 0xFFFFFFFFFFFFFFFCL;
                // Rounds b up to a multiple of 4 (194 becomes 196, 196 stays 196), writes that
                // offset into the entry, writes the value there, and moves b past it.
                tiffEntryWriter.writeInt((int)n3);
                tiffEntryWriter.seek(n2 = n3);
                tiffEntryWriter.writeTagValue(typedEntry);
                b = tiffEntryWriter.getPosition();
            }
            else {
                // For an inline value, n2 is the entry's own value field.
                n2 = tiffEntryWriter.getPosition();
                tiffEntryWriter.writeTagValue(typedEntry);
            }
            // n2 is the stream position where the value data of an offset or byte-count entry
            // begins.
            switch (id) {
                case 279:
                case 325:
                case 514: {
                    this.byteCountsPosition = n2;
                    break;
                }
                case 273:
                case 324:
                case 513: {
                    this.stripOffsetsPosition = n2;
                    break;
                }
            }
            // Returns to the next entry slot so the entries stay contiguous wherever the value
            // went.
            tiffEntryWriter.seek(b2);
        }
        // b has moved past every out-of-line value; with none, it is the end of the directory.
        return b;
    }

    public final long getByteCountsPosition() {
        return this.byteCountsPosition;
    }

    public final void setByteOrder(final ByteOrder byteOrder) {
        this.byteOrder = byteOrder;
    }

    public final void setStripOffsetsArray(final char[] array) {
        this.bitsPerSample = charsToInts(array);
    }

    public final int getOutputHeight() {
        return this.outputHeight;
    }

    public final int getOutputWidth() {
        return this.outputWidth;
    }

    public final void setDirectoryOffset(final long directoryOffset) {
        this.directoryOffset = directoryOffset;
    }

    public final ByteOrder getByteOrder() {
        return this.byteOrder;
    }

    public final int[] getExtraSamples() {
        return this.extraSamples;
    }

    /**
     * Returns null while samplesPerPixel is unset. A missing field is created with 4 in every
     * slot. The array is changed in place, or replaced when its length differs: any value outside
     * 1..4 prints a warning and becomes 4.
     */
    public final int[] getSampleFormat() {
        if (this.samplesPerPixel == -1) {
            return null;
        }
        boolean b = false;
        int n = -1;
        if (this.sampleFormat == null) {
            this.sampleFormat = new int[this.samplesPerPixel];
            n = 4;
            b = true;
        }
        else if (this.sampleFormat.length != this.samplesPerPixel) {
            // Only the first value repeats: with 3 samples, {2} becomes {2, 2, 2}, and {7} becomes
            // {4, 4, 4} with one warning per sample.
            n = this.sampleFormat[0];
            this.sampleFormat = new int[this.samplesPerPixel];
            b = true;
        }
        for (int i = 0; i < this.samplesPerPixel; ++i) {
            this.sampleFormat[i] = (b ? n : this.sampleFormat[i]);
            if (this.sampleFormat[i] != 1 && this.sampleFormat[i] != 2 && this.sampleFormat[i] != 3 && this.sampleFormat[i] != 4) {
                System.out.println("Illegal value for SAMPLE_FORMAT, assuming SAMPLE_FORMAT_UNDEFINED");
                this.sampleFormat[i] = 4;
            }
        }
        return this.sampleFormat;
    }

    public final int getT6Options() {
        return this.t6Options;
    }

    public final int getT4Options() {
        return this.t4Options;
    }

    public final void setResolutionUnitInch() {
        this.resolutionUnit = 1;
    }

    public final int getResolutionUnit() {
        return this.resolutionUnit;
    }

    /**
     * Returns the numerator only, or -1 when unset; the denominator is ignored, so 300/2 reads as
     * 300.
     */
    public final int getYResolutionValue() {
        if (this.yResolution == null) {
            return -1;
        }
        return (int)this.yResolution[0][0];
    }

    public final int getXResolutionValue() {
        if (this.xResolution == null) {
            return -1;
        }
        return (int)this.xResolution[0][0];
    }

    public final char[] getColorMap() {
        return this.colorMap;
    }

    /**
     * Derives and stores a value when unset: compression 2, 3 or 4 gives 0; otherwise a color map
     * gives 3, three or four samples give 2, and anything else gives 1. Later calls return the
     * stored value.
     */
    public final int getPhotometricInterpretation() {
        if (this.photometricInterpretation == -1) {
            if (this.compression == 2 || this.compression == 3 || this.compression == 4) {
                this.photometricInterpretation = 0;
            }
            else if (this.colorMap != null) {
                this.photometricInterpretation = 3;
            }
            else if (this.samplesPerPixel == 3 || this.samplesPerPixel == 4) {
                this.photometricInterpretation = 2;
            }
            else {
                this.photometricInterpretation = 1;
            }
        }
        return this.photometricInterpretation;
    }

    public final int getFillOrder() {
        return this.fillOrder;
    }

    /**
     * Without tile arrays, getOffset and getByteCount fall through to the strip or JPEG arrays.
     */
    public final void clearTileByteCounts() {
        this.tileByteCounts = null;
    }

    /**
     * getOffset then uses the strip offsets, or the JPEG offsets when those are absent.
     */
    public final void clearTileOffsets() {
        this.tileOffsets = null;
    }

    /**
     * getHeight then falls back to rowsPerStrip, and after that to imageLength.
     */
    public final void clearTileLength() {
        this.tileLength = -1;
    }

    public final int getRowsPerStrip() {
        return this.rowsPerStrip;
    }
}
