/*
 * Reads a TIFF-style stream and decodes the directory found first. readHeader is the entry point:
 * it picks the byte order from the first two bytes, builds the shared ByteReader, reads the first
 * directory offset, fills a TiffDirectory through readDirectory, then calls decodeImage.
 * decodeImage derives the tile grid, creates pixelSource and tileSink, configures the sink once,
 * and calls decodeTile per tile, and per band for separate planes, each call setting the sink's
 * per-tile regions and running begin then end. toBitmap is usable only afterwards, reading every
 * pixel of pixelSource into an ARGB bitmap.
 */
package app.core;

import android.graphics.Bitmap;

import java.io.EOFException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public final class TiffDecoder
{
    // ---------------------------------------------------------------------------------------------
    // Fields
    // ---------------------------------------------------------------------------------------------

    public OutputPosition dataStream;
    public ByteOrder byteOrder;
    public TiffDirectory directory;

    public byte[] headerBytes = new byte[12];
    /**
     * Created by readHeader for the detected byte order and shared with tileSink, so it must exist
     * before readDirectory or decodeTile runs.
     */
    public ByteReader ifdReader;
    /**
     * Stays -1 until readHeader stores the first directory offset.
     */
    public long ifdOffset = -1;

    /**
     * Set by decodeImage; toBitmap reads pixels from it, so it is null before decoding.
     */
    public ImageRaster pixelSource;
    public OutputSink  tileSink;


    /**
     * Top-left of the image bounds, 0,0 as decodeImage builds them; subtracted before subsampling
     * in decodeTile.
     */
    public int originX;
    public int originY;

    /**
     * Added to output positions after subsampling and subtracted again when mapping back to the
     * source.
     */
    public int translateX;
    public int translateY;

    /**
     * Divisors when mapping source to output and multipliers when mapping back; 1 leaves positions
     * unchanged.
     */
    public int xSubsampling = 1;
    public int ySubsampling = 1;

    /**
     * Stay -1 until decodeImage computes them by ceiling division; decodeTile uses both to number
     * tiles.
     */
    public int tilesAcross = -1;
    public int tilesDown = -1;

    /**
     * Clipped output rectangle of the most recent decodeTile call, overwritten for each tile.
     */
    public int outX;
    public int outY;
    public int outWidth;
    public int outHeight;

    /**
     * Needs decodeImage to have set pixelSource; walks rows then columns so index equals y*width +
     * x, e.g. pixel (1,2) of a 3-wide image lands at 7.
     */
    public final Bitmap toBitmap()
    {
        int width  = pixelSource.getWidth();
        int height = pixelSource.getHeight();
        Bitmap.Config config = Bitmap.Config.ARGB_8888;

        ColorConverter converter = pixelSource.getColorConverter();

        Object tempPixel = null;
        PixelReader reader = pixelSource.getPixelReader();
        NumericArray rastBuffer = pixelSource.getPixelBuffer();

        int[] array = new int[width*height];

        int index = 0;
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                // The previous result is passed back in as tempPixel on each call, starting from
                // null.
                tempPixel = reader.readPixel(x, y, tempPixel, rastBuffer);
                int color = converter.getRGB(tempPixel);
                array[index++] = color;
            }
        }

        return Bitmap.createBitmap(array, 0, width, width, height, config);
    }

    /**
     * Needs readHeader's state: the directory field, dataStream and ifdReader; readHeader passes
     * the same object it stores in the field, so both names refer to one directory there.
     */
    public final void decodeImage(TiffDirectory directory) throws Exception
    {
        int tileWidth = directory.getWidth();
        int tileHeight = directory.getHeight();
        int imageWidth = directory.getImageWidth();
        int imageHeight = directory.getImageLength();
        int[] bitsPerSample = directory.getBitsPerSampleExpanded();
        int numberOfSamplesPerPixel = directory.getSamplesPerPixel();
        int planarConfiguration = directory.getPlanarConfiguration();

        Rectangle imageBounds = new Rectangle(0, 0, imageWidth, imageHeight);

        // Image bounds start at 0,0, so both origins are 0; the ceiling divisions below give 4
        // tiles across for width 100 and tile width 32.
        originX = imageBounds.getX();
        originY = imageBounds.getY();

        //Number of tiles across the image
        tilesAcross = (imageWidth + tileWidth - 1)/tileWidth;
        //Number of tiles down the image
        tilesDown = (imageHeight + tileHeight - 1)/tileHeight;

        //Get the pixel source
        pixelSource = ImageRaster.create(directory);
        // The profile is only reported; pixels are not converted with it.
        if (this.directory.getIccProfile() != null && pixelSource.getColorConverter() instanceof PixelSampleModel)
        {
            System.err.println("ICC_Profile has been read from the TIFF image but it cannot be applied at the moment.");
        }

        //Get the tile sink for this directory
        tileSink = directory.getCompressor(pixelSource);

        // The interpolator stays null unless one of the two combinations below matches; the sink
        // receives it either way.
        ColorInterpolator interpolator = null;
        if (directory.getPhotometricInterpretation() == 8 &&
                pixelSource.getColorConverter().getColorSpace().getType() == 5)
        {
            interpolator = new LabToRgbConverter();
        }
        else if (directory.getPhotometricInterpretation() == 6 &&
                !(tileSink instanceof YCbCrDecompressor) &&
                directory.getCompression() != 7 &&
                directory.getCompression() != 6)
        {
            interpolator = new ColorWrapper(directory);
        }

        // Report the bits per sample up to the output operation
        tileSink.setBitsPerSample(bitsPerSample);
        // These sink settings are made once, before any decodeTile call, which only adds per-tile
        // values.
        tileSink.setOriginX(originX);
        tileSink.setOriginY(originY);
        tileSink.setXSubsampling(xSubsampling);
        tileSink.setYSubsampling(ySubsampling);
        tileSink.setTranslateX(translateX);
        tileSink.setTranslateY(translateY);
        tileSink.setSamplesPerPixel(numberOfSamplesPerPixel);
        tileSink.setInterpolator(interpolator);
        tileSink.setSampleFormat(directory.getSampleFormat());

        // Calculate tile range
        int minTileX = SampleUtil.floorDivideSigned(imageBounds.getX(), tileWidth);
        // With bounds at 0,0 each range runs 0..(size-1)/tile, e.g. 0..3 for width 100 and tile
        // 32; both ends are inclusive.
        int minTileY = SampleUtil.floorDivide(imageBounds.getY(), tileHeight);
        int maxTileX = SampleUtil.floorDivideSigned(imageBounds.getX() + imageBounds.getWidth() - 1, tileWidth); //Inclusive
        int maxTileY = SampleUtil.floorDivide(imageBounds.getY() + imageBounds.getHeight() - 1, tileHeight); //Inclusive

        int bandCount = directory.getSamplesPerPixel();

        /**
         * Source bands to process, holding the values 0 .. bandCount - 1
         */
        int[] sourceBands = new int[bandCount];

        for (int i = 0; i < sourceBands.length; i++)
        {
            sourceBands[i] = i;
        }

        // Target bands, same identity mapping
        int[] targetBands = new int[bandCount];

        for (int i = 0; i < targetBands.length; i++)
        {
            targetBands[i] = i;
        }

        tileSink.setSourceBands(sourceBands);
        tileSink.setTargetBands(targetBands);

        // With separate planes each tile is decoded once per band, the sink first switched to
        // single-element band lists; otherwise there is one call per tile with band -1.
        if (planarConfiguration == 2)
        {
            // Planar configuration 2: each band is stored separately
            tileSink.resetBandCursor();

            int[] singleBandList  = new int[1];
            int[] singleBandDest  = new int[1];

            for (int ty = minTileY; ty <= maxTileY; ty++)
            {
                for (int tx = minTileX; tx <= maxTileX; tx++)
                {
                    for (int b2 = 0; b2 < bandCount; b2++)
                    {
                        singleBandList[0] = sourceBands[b2];
                        tileSink.setSourceBands(singleBandList);
                        singleBandDest[0] = targetBands[b2];
                        tileSink.setTargetBands(singleBandDest);
                        decodeTile(tx, ty, b2, directory);
                    }
                }
            }
        }
        else
        {
            for (int ty = minTileY; ty <= maxTileY; ty++)
            {
                for (int tx = minTileX; tx <= maxTileX; tx++)
                {
                    decodeTile(tx, ty, -1, directory);
                }
            }
        }
    }

    /**
     * Reads one directory from the reader's position: a 16-bit entry count, then 12-byte entries
     * of tag, type, count and value or value offset, then the next directory offset. Values of
     * known types become Java arrays stored with dir.setTagValue.
     */
    public final void readDirectory(TiffDirectory dir) throws Exception
    {
        //Read the number of entries in the directory
        int numberOfEntries = ifdReader.readUnsignedShort();
        // Position just past the count, where the first entry starts.
        long offset = dataStream.getPosition();

        for (int i = 0; i < numberOfEntries; i++)
        {
            dataStream.writeLong(offset);

            //Read the tag ID, data type and number of values
            int tag = ifdReader.readUnsignedShort();

            int type = ifdReader.readUnsignedShort();
            long count = ifdReader.readUnsignedInt();

            //The values of an entry cannot extend beyond the end of the stream
            long streamLength = dataStream.getLength();
            // The long cast keeps the product from overflowing int; e.g. 1000 values of a 4-byte
            // type need 4000 bytes, so a 2000-byte stream throws. A negative length skips only the
            // byte-size test.
            if (count > Integer.MAX_VALUE ||
                    (streamLength >= 0 && (long)FieldTypes.byteSize(type)*count > streamLength))
            {
                throw new EOFException("Value count " + count + " of tag " + tag + " exceeds the stream length");
            }

            int valueCount = (int)count;

            //Values larger than 4 bytes are stored at an offset
            int fieldSize = FieldTypes.byteSize(type)*valueCount;

            // For more than four value bytes the next 4 bytes give their location, passed to
            // dataStream.writeLong before the values are read; smaller values are read inline.
            if (fieldSize > 4)
            {
                long valueOffset = ifdReader.readUnsignedInt();
                dataStream.writeLong(valueOffset);
            }

            // Unknown types leave value null, and null is still stored under the tag.
            Object value = null;

            switch (type)
            {
                case 1:
                case 6:
                case 7:
                    //byte
                    byte[] bytes = new byte[valueCount];
                    ifdReader.readFully(bytes, 0, valueCount);

                    value = bytes;

                    break;

                case 2:
                    //byte
                    bytes = new byte[valueCount];

                    ifdReader.readFully(bytes, 0, valueCount);

                    //null terminated string
                    String string = "";
                    List<String> stringList = new ArrayList<String>();
                    boolean ascii = false;
                    int startIndex = 0, endIndex = 0;
                    // Runs to valueCount inclusive so a final string without a zero byte is still
                    // closed: bytes a, b, 0, c give {"ab", "c"}; consecutive zeros add nothing.
                    for (int n = 0; n <= valueCount; n++)
                    {
                        if ((n<valueCount)&&(bytes[n]!=0))
                        {
                            if (!ascii)
                            {
                                startIndex = n;
                                ascii = true;
                            }
                        }
                        else
                        {
                            if (ascii)
                            {
                                endIndex = n;
                                string = new String(bytes, startIndex, endIndex-startIndex);
                                stringList.add(string);
                                ascii = false;
                            }
                        }
                    }

                    if (stringList.size() != 0)
                    {
                        value = new String[stringList.size()];

                        for (int v = 0; v < ((String[])value).length; v++)
                        {
                            ((String[])value)[v] = stringList.get(v);
                        }
                    }
                    else
                    {
                        // No non-zero bytes yields a one-element array holding the empty string,
                        // not an empty array.
                        value = new String[1];
                        ((String[])value)[0] = "";
                    }

                    break;

                // Unsigned 16-bit values fit char, which is unsigned and 16 bits wide.
                case 3:
                    //Short
                    char[] characters = new char[valueCount];
                    value = characters;
                    for (int j3 = 0; j3 < valueCount; j3++)
                        characters[j3] = (char)ifdReader.readUnsignedShort();
                    break;

                // Unsigned 32-bit values are widened to long so values above Integer.MAX_VALUE
                // stay positive.
                case 4://Long - unsigned integer
                case 13://Unsigned integer
                    long[] longs = new long[valueCount];
                    value = longs;
                    for (int j4 = 0; j4 < valueCount; j4++)
                    {
                        longs[j4] = ifdReader.readUnsignedInt();
                    }
                    break;

                case 5://Rationals (each with two longs)
                    long[][] longs2 = new long[valueCount][2];
                    value = longs2;
                    for (int j5 = 0; j5 < valueCount; j5++)
                    {
                        longs2[j5][0] = ifdReader.readUnsignedInt();
                        longs2[j5][1] = ifdReader.readUnsignedInt();
                    }
                    break;

                case 8://Signed short
                    short[] shorts = new short[valueCount];
                    value = shorts;
                    for (int j8 = 0; j8 < valueCount; j8++)
                    {
                        shorts[j8] = ifdReader.readShort();
                    }
                    break;

                case 9://Signed integer
                    int[] ints = new int[valueCount];
                    value = ints;
                    for (int j9 = 0; j9 < valueCount; j9++)
                    {
                        ints[j9] = ifdReader.readInt();
                    }
                    break;

                case 10://2 signed integers (rationals)
                    int[][] ints2 = new int[valueCount][2];
                    value = ints2;
                    for (int j10 = 0; j10 < valueCount; j10++)
                    {
                        ints2[j10][0] = ifdReader.readInt();
                        ints2[j10][1] = ifdReader.readInt();
                    }
                    break;

                case 11:// Float
                    float[] floats = new float[valueCount];
                    value = floats;
                    for (int j11 = 0; j11 < valueCount; j11++)
                    {
                        floats[j11] = ifdReader.readFloat();
                    }
                    break;

                case 12://Double
                    double[] doubles = new double[valueCount];
                    value = doubles;
                    for (int j12 = 0; j12 < valueCount; j12++)
                    {
                        doubles[j12] = ifdReader.readDouble();
                    }
                    break;

                default://Unknown type
                    System.out.println("BAD TAG VALUE: "+type);
                    break;
            }

            //Save the value to the directory under the tag number
            dir.setTagValue(tag, type, value);
            // Fixed 12-byte step regardless of how many bytes the value read consumed.
            offset += 12;
        }

        // Read the offset of the next IFD
        try
        {
            // The next-directory offset follows the last entry; only a positive value is stored,
            // and an EOFException is just reported, leaving dir without a next offset.
            dataStream.writeLong(offset);
            long nextIfdOffset = ifdReader.readUnsignedInt();

            //Remember the offset of the next IFD
            if (nextIfdOffset > 0)
            {
                dir.setDirectoryOffset(nextIfdOffset);
            }
        }
        catch (EOFException e)
        {
            System.err.println(e.getMessage() + " but it seems to be ok. There is no other images.");
        }
    }

    /**
     * Clips one tile or strip, maps it to output coordinates through origin, subsampling and
     * translation, clips again to the image, maps the result back to source coordinates, looks up
     * its offset and byte count, configures the sink and runs begin then end; returns early on any
     * empty rectangle.
     */
    public final void decodeTile(int tx, int ty, int band, TiffDirectory directory) throws Exception
    {
        //Define the new tile that has to be decoded
        int tileWidth = directory.getWidth();
        int tileHeight = directory.getHeight();

        // Tile (tx, ty) starts at tileWidth*tx, tileHeight*ty with full tile size, possibly past
        // the image edge.
        Rectangle tileRect = new Rectangle(tileWidth*tx, tileHeight*ty,
                                           directory.getWidth(),
                                           directory.getHeight());

        // Tiling is judged from the field directory's tile width, -1 meaning not tiled.
        boolean isTiled = (this.directory.getTileWidth() != -1);

        //If the image is striped rather than tiled
        if (!isTiled)
            tileRect = Rectangle.intersect(tileRect, new Rectangle(0, 0, directory.getImageWidth(), directory.getImageLength()));

        // After clipping, the last 32-row strip of a 100-row image covers rows 96..99, height 4; a
        // strip wholly outside is empty and nothing is decoded.
        if (tileRect.getWidth() <= 0 || tileRect.getHeight() <= 0)
            return;

        //Get the current x and y position
        int currentX = tileRect.getX();
        int currentY = tileRect.getY();

        //Get the decoding rectangle details for the tile
        int cacheRectWidth  = tileRect.getWidth();
        int cacheRectHeight = tileRect.getHeight();

        // With both subsamplings 1 and no translation each mapping is the identity: rows 96..99
        // give outY 96 and outHeight 4.
        int targetXP = SampleUtil.roundUpDiv(currentX - originX, xSubsampling);

        int maxX = SampleUtil.ceilDiv(currentX + cacheRectWidth - 1 - originX, xSubsampling);

        int targetYP = SampleUtil.roundUpDiv(currentY - originY, ySubsampling);

        int maxY = SampleUtil.ceilDiv(currentY + cacheRectHeight - 1 - originY, ySubsampling);

        outX = targetXP;
        outY = targetYP;
        outWidth = maxX - outX + 1;
        outHeight = maxY - outY + 1;

        outX += translateX;
        outY += translateY;

        // constrain to image bounds
        Rectangle target = new Rectangle(outX, outY, outWidth, outHeight);

        // Output is clipped to the image size after translation, so a translated tile can shrink
        // or vanish.
        target = Rectangle.intersect(target, new Rectangle(0, 0, directory.getImageWidth(), directory.getImageLength()));

        outX = target.getX();
        outY = target.getY();
        outWidth = target.getWidth();
        outHeight = target.getHeight();

        //This could already be completely off the edge of the image
        if (outWidth <= 0 || outHeight <= 0)
        {
            return;
        }

        // Map the output region back to source coordinates
        int sourceX = (outX-translateX)*xSubsampling + originX;
        int sourceWidth = (outX + outWidth - 1 - translateX)*xSubsampling + originX - sourceX + 1;

        int sourceY = (outY-translateY)*ySubsampling + originY;
        int sourceHeight = (outY + outHeight - 1 - translateY)*ySubsampling + originY - sourceY + 1;

        // Tiles are numbered row by row; with separate planes each band's tiles follow the
        // previous band's, e.g. 4 across and 3 down put tile (1,2) of band 1 at 9 + 12 = 21.
        int tileId = tilesAcross*ty + tx;
        // Separate planes: skip to the tiles of this band
        if (directory.getPlanarConfiguration() == 2)
            tileId += tilesAcross*band*tilesDown;

        //Get offset and byte count of tile
        long offset = directory.getOffset(tileId);
        long byteCount = directory.getByteCount(tileId);

        tileSink.setRegionX(currentX);
        tileSink.setRegionY(currentY);

        tileSink.setRegionWidth(cacheRectWidth);

        tileSink.setRegionHeight(cacheRectHeight);

        tileSink.setOutX(outX);
        tileSink.setOutY(outY);

        tileSink.setOutWidth(outWidth);
        tileSink.setOutHeight(outHeight);

        tileSink.setSrcX(sourceX);
        tileSink.setSrcY(sourceY);

        tileSink.setSrcWidth(sourceWidth);
        tileSink.setSrcHeight(sourceHeight);

        // The sink receives the field directory, not the parameter.
        tileSink.setDirectory(this.directory);

        tileSink.setStream(dataStream);
        tileSink.setReader(ifdReader);

        //Position in the file
        tileSink.setStripOffset(offset);
        tileSink.setPredictor(directory.getPredictor());

        tileSink.setByteCount((int)byteCount);

        tileSink.setPixelSource(pixelSource);

        tileSink.begin();

        // The stream position read between begin and end is handed back to dataStream.writeLong
        // once end returns.
        long size = dataStream.getPosition();

        tileSink.end();

        dataStream.writeLong(size);
    }

    /**
     * Entry point: stores the stream, picks the byte order, checks the magic number, then reads
     * the first directory and decodes it at once.
     */
    public final void readHeader(OutputPosition is) throws Exception
    {
        dataStream = is;
        //Read the header
        dataStream.read(headerBytes, 0, 2);

        //Is the byte order big or little endian?
        int flag = ((headerBytes[0] & 0xff) << 8)|((headerBytes[1] & 0xff) << 0);

        // 0x4d4d selects big-endian and 0x4949 little-endian; any other mark is only reported, and
        // little-endian is used; a wrong magic number below is likewise only logged.
        if (flag == 0x4d4d)
        {
            byteOrder = ByteOrder.BIG_ENDIAN;
        }
        else if (flag == 0x4949)
        {
            byteOrder = ByteOrder.LITTLE_ENDIAN;
        }
        else
        {
            System.err.println("Bad byte order flag. Use LITTLE_ENDIAN by default");
            byteOrder = ByteOrder.LITTLE_ENDIAN;
        }

        ifdReader = new ByteReader(byteOrder, dataStream);

        //Read the magic number
        int magicNumber  = ifdReader.readUnsignedShort();

        //42 always
        if (magicNumber != 42)
        {
            System.err.println("Bad magic number: " + magicNumber);
        }

        //Read the position of the first IFD
        ifdOffset = ifdReader.readUnsignedInt();
        // The first directory offset goes to dataStream.writeLong before readDirectory reads the
        // entry count.
        dataStream.writeLong(ifdOffset);

        // Continue reading data...
        directory = new TiffDirectory();
        // Only this first directory is read and decoded; a next offset that readDirectory finds is
        // stored in it but not followed here.
        directory.setByteOrder(byteOrder);
        readDirectory(directory);
        decodeImage(directory);
    }
}
