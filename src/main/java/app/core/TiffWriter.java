/*
 * Writes an Android bitmap as a TIFF image into a seekable output, either as a new file or
 * appended to an existing one. setOutput must run first: it records where the file starts and,
 * when a TIFF header is already present, moves endOffset to the output length so new data goes
 * after it. encode can write the header, then calls configure to fill the TiffDirectory with
 * photometric, codec, sample, resolution and strip fields. It then writes the directory,
 * compresses each strip through writeStrip and patches the strip offset and byte count tables.
 * writeImage walks the existing directory chain with readIfdOffsets and splices a new directory
 * into it.
 */
package app.core;

import android.graphics.Bitmap;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public final class TiffWriter
{
  /**
   * Compression codes that configure branches on; 1 and any unlisted value reach its final
   * fill-order branch.
   */
  public static final int[] COMPRESSIONS = { 2, 3, 4, 5, 7, 8, 32773, 32946, 6, 1 };
  /**
   * Subsampling steps in x and y; encode sets both to 1, so strip rectangles and pixel counts are
   * unscaled.
   */
  public int regionX;
  public int regionY;
  public int colorType;
  public char[] bitsPerSample;
  /**
   * Set by encode for compressions 2, 3 and 4; the bitmap is then converted and packed to bits,
   * and configure treats it as one 1-bit channel.
   */
  public boolean needsConversion;
  public byte[] convertedBytes;
  public int predictor;
  public int bitmapHeight;
  public int bitmapWidth;
  public TiffDirectory settings;
  public int width;
  public int rowsPerStrip;
  /**
   * Holds the sample format code chosen in configure (1 for 16-bit, 3 for 32-bit, or the
   * directory's own value), not a byte count.
   */
  public int sampleBytes = 4;
  public int bytesPerPixel;
  public int columns;
  public int rows;
  public OutputPosition output;
  public TiffEntryWriter writer;
  public boolean jpeg;
  public ImageCodec compressor;
  /**
   * Position of the TIFF header in the output; readIfdOffsets starts reading there.
   */
  public long startOffset;
  /**
   * One past the furthest byte written so far; new directories go here after rounding up to a
   * multiple of 4.
   */
  public long endOffset = 0L;
  public int totalPixels;
  public int writtenPixels;
  public Bitmap bitmap;
  public int[] channelBits;
  public int offsetX;
  public int offsetY;
  public int bitsPerPixel;
  public int[] colorMap;
  public boolean dithered;
  public boolean clipToBitmap;
  public int photometric;
  /**
   * Position of the current directory's next-IFD link, kept so writeImage can fill it after encode
   * returns.
   */
  public long nextIfdOffset;
  /**
   * True when colorType 1 meets photometric 0 or colorType 0 meets photometric 1; passed to
   * packBits for the converted bit data.
   */
  public boolean invert;
  public ByteOrder byteOrder;

  /**
   * Derives directory fields from the bitmap's channel layout and the caller's settings, and must
   * run after settings and needsConversion are set. It leaves codec, bit depth, photometric and
   * strip size in fields that encode and writeStrip read, and the width and height it receives are
   * the source region's size.
   */
  public final void configure(Bitmap paramBitmap, int paramInt1, int paramInt2) throws IOException {
    boolean bool1 = false;

    int k;
    // Only chunky (interleaved) sample layout is written, so any other explicit planar
    // configuration is overwritten.
    if ((this.settings.getPlanarConfiguration() != -1) && (this.settings.getPlanarConfiguration() != 1))
      this.settings.setPlanarConfigurationChunky();
    this.channelBits = BitmapEncoder.getChannelBits(paramBitmap);
    char[] arrayOfChar;
    boolean bool2;
    if (this.needsConversion) {
      this.channelBits = new int[] { 1 };
    }
    this.photometric = -1;

    // bool1 records that the caller chose a photometric value that later codec choices must keep;
    // value 3 is dropped and treated as unset.
    if (this.settings.photometricInterpretation != -1) {
      this.photometric = this.settings.photometricInterpretation;
      if (this.photometric != 3) {
        bool1 = true;
      }
      else {
        bool1 = false;
        this.photometric = -1;
      }
    }

    k = this.channelBits.length;
    // With more than one channel and alpha, the last channel becomes an extra sample (1 when
    // premultiplied, 2 otherwise) and k counts only colour channels; four channels with alpha give
    // k = 3.
    if ((this.channelBits.length <= 1) || (!paramBitmap.hasAlpha())) {
      arrayOfChar = null;
      bool2 = false;
    }
    else {
      k--;
      arrayOfChar = new char[1];
      if (paramBitmap.isPremultiplied())
        arrayOfChar[0] = '\001';
      else
        arrayOfChar[0] = '\002';
      bool2 = true;
    }

    if (k == 3) {
      this.colorType = 2;
      if (this.photometric == -1) {
        this.photometric = 2;
      }
    }
    else if (k == 1) {
      this.colorType = 1;
      // A single channel keeps photometric 0 or 1 and otherwise gets 1.
      if ((this.photometric != 1) && (this.photometric != 0))
        this.photometric = 1;
    }
    if (this.settings.getCompression() == -1) {
      this.settings.setCompression(1);
    }

    this.predictor = this.settings.getPredictor();
    // An explicit predictor survives only for an 8-bit first channel and values 1 or 2; anything
    // else is reset to 1, while an unset predictor stays -1.
    if ((this.predictor != -1) && ((this.channelBits[0] != 8) || ((this.predictor != 1) && (this.predictor != 2)))) {
      this.predictor = 1;
      this.settings.setPredictor(1);
    }
    int m = this.settings.getCompression();
    this.compressor = null;
    if (m == 2) {
      this.compressor = new RunLengthEncoder2();

      // For codes 2, 3 and 4 the photometric becomes 0 unless the caller supplied one.
      if (!bool1)
        this.photometric = 0;
    }
    else {
      if (m == 3) {
        this.compressor = new T4FaxEncoder();

        if (!bool1)
          this.photometric = 0;
      }
      else if (m == 4) {
        this.compressor = new T6Encoder();

        if (!bool1)
          this.photometric = 0;
      }
      else {
        if (m == 5) {
          this.compressor = new PredictorDecoder(this.predictor);
        }
        else if (m == 6) {
          throw new IOException("Old JPEG compression not supported!");
        }
        else if (m == 7) {
          this.jpeg = true;

          // Accepts three or four 8-bit colour channels (photometric 6) or one 8-bit channel
          // (photometric 1); bool2 is cleared so bitsPerSample gets no alpha slot.
          if (((k == 3) || (k == 4)) && (this.channelBits[0] == 8) && (this.channelBits[1] == 8) && (this.channelBits[2] == 8)) {
            this.photometric = 6;
          }
          else if ((k == 1) && (this.channelBits[0] == 8))
          {
            this.photometric = 1;
          }
          else {
            throw new IOException("JPEG compression supported for 1- and 3-band byte images only!");
          }
          this.compressor = new BitmapJpegWriter();
          bool2 = false;
        }
        else if (m == 8) {
          this.compressor = new DeflateEncoder();
        }
        else if (m == 32773) {
          this.compressor = new UnsupportedFilter();
        }
        else if (m == 32946) {
          this.compressor = new NullDecoder();
        }
        else if (this.settings.getFillOrder() == 2)
        {
          this.compressor = new UnsupportedDecoder();
        }
        else
        {
          this.compressor = new BitRowPacker();
        }
      }
    }
    this.settings.photometricInterpretation = this.photometric;
    this.bitsPerSample = new char[k + (bool2 ? 1 : 0)];
    // bitsPerPixel is the widest channel rounded up to 4, 8, 16 or 32, while 1, 2, 4, 8 and 16
    // stay unchanged; channels of 5, 6 and 5 bits give 6, stored as 8.
    this.bitsPerPixel = 0;
    for (int n = 0; n < k; n++) {
      this.bitsPerPixel = Math.max(this.bitsPerPixel, this.channelBits[n]);
    }
    if (this.bitsPerPixel == 3) {
      this.bitsPerPixel = 4;
    }
    else if ((this.bitsPerPixel > 4) && (this.bitsPerPixel < 8))
      this.bitsPerPixel = 8;
    else if ((this.bitsPerPixel > 8) && (this.bitsPerPixel < 16))
      this.bitsPerPixel = 16;
    else if (this.bitsPerPixel > 16) {
      this.bitsPerPixel = 32;
    }
    for (int n = 0; n < this.bitsPerSample.length; n++) {
      this.bitsPerSample[n] = (char)this.bitsPerPixel;
    }
    // A lone 1-bit sample clears the array set through setStripOffsetsArray only when the
    // directory holds a different bits-per-sample; every other layout stores bitsPerSample through
    // that setter.
    if ((this.bitsPerSample.length == 1) && (this.bitsPerSample[0] == '\001')) {
      int[] arrayOfInt1 = this.settings.getBitsPerSampleExpanded();
      if ((arrayOfInt1 != null) && ((arrayOfInt1.length != 1) || (arrayOfInt1[0] != 1)))
        this.settings.setStripOffsetsArray(null);
    }
    else {
      this.settings.setStripOffsetsArray(this.bitsPerSample);
    }

    int[] arrayOfInt2 = this.settings.getSampleFormat();

    // Without an explicit sample format, 16-bit samples get code 1 and 32-bit samples code 3, one
    // entry per sample.
    if ((arrayOfInt2 == null) && ((this.bitsPerPixel == 16) || (this.bitsPerPixel == 32)))
    {
      int n = this.bitsPerPixel == 16 ? 1 : this.bitsPerPixel == 32 ? 3 : 2;
      this.sampleBytes = n;
      char[] arrayOfChar1 = new char[this.bitsPerSample.length];
      Arrays.fill(arrayOfChar1, (char)n);
      this.settings.setSampleFormat(arrayOfChar1);
    }
    else if (arrayOfInt2 != null) {
      this.sampleBytes = arrayOfInt2[0];
    }
    else {
      this.sampleBytes = 4;
    }

    if (arrayOfChar != null)
    {
      this.settings.setExtraSamples(arrayOfChar);
    }
    else
    {
      this.settings.setExtraSamples(null);
    }

    this.settings.setSamplesPerPixel(this.bitsPerSample.length);
    // When neither resolution is set, both get the same rational. That is 1/1 with unit inch if
    // unit and output size are also unset; otherwise it is max(width, height) over 4 for unit 2,
    // the default, or 100 × max over 1016 for unit 3. An 800×600 image gives 200 for unit 2 and
    // about 78.7 for unit 3, the first figure divided by 2.54.
    if ((this.settings.getXResolutionValue() == -1) && (this.settings.getYResolutionValue() == -1)) {
      long[][] arrayOfLong = new long[1][2];
      arrayOfLong[0] = new long[2];
      int n = this.settings.getResolutionUnit();
      if ((n == -1) && (this.settings.getOutputWidth() == -1) && (this.settings.getOutputHeight() == -1))
      {
        arrayOfLong[0][0] = 1L;
        arrayOfLong[0][1] = 1L;
        this.settings.setResolutionUnitInch();
      }
      else
      {
        if (n == -1) {
          n = 2;
        }
        int i1 = Math.max(paramInt1, paramInt2);
        switch (n)
        {
        case 2:
          arrayOfLong[0][0] = i1;
          arrayOfLong[0][1] = 4L;
          break;
        case 3:
          arrayOfLong[0][0] = (100L * i1);
          arrayOfLong[0][1] = 1016L;
          break;
        default:
          arrayOfLong[0][0] = 1L;
          arrayOfLong[0][1] = 1L;
        }
      }

      this.settings.setXResolution(arrayOfLong);
      this.settings.setYResolutionArray(arrayOfLong);
    }
    else if ((this.settings.getXResolutionValue() == -1) && (this.settings.getYResolutionValue() != -1)) {
      this.settings.setXResolution(this.settings.getYResolutionValue());
    }
    else if ((this.settings.getXResolutionValue() != -1) && (this.settings.getYResolutionValue() == -1)) {
      this.settings.setYResolution(this.settings.getXResolutionValue());
    }

    this.settings.setWidth(paramInt1);
    this.settings.setHeight(paramInt2);
    int n = this.settings.getRowsPerStrip();
    // An unset value aims at about 8192 bytes per strip, never under 8 rows. At 100 pixels, 1 bit
    // and 1 sample a row is (100 + 7) / 8 = 13 bytes, giving 630 rows; at 1000 pixels, 8 bits and
    // 3 samples the quotient is 2, raised to 8.
    if (n == -1) {
      n = Math.max(Math.max(8192 / ((this.bitsPerPixel * this.bitsPerSample.length * paramInt1 + 7) / 8), 1), 8);
    }
    else if (n < 0) {
      n = paramInt2;
    }
    n = Math.min(n, paramInt2);
    this.width = paramInt1;
    this.rowsPerStrip = n;
    // Strips span the full width, so columns is 1 for any positive width; rows rounds up, so 1000
    // rows in strips of 630 gives 2.
    this.columns = ((paramInt1 + this.width - 1) / this.width);
    this.rows = ((paramInt2 + this.rowsPerStrip - 1) / this.rowsPerStrip);
    // JPEG strips are rounded to a multiple of the MCU height
    if ((m == 7) && (n < paramInt2)) {
      int i = k == 1 ? 1 : 2;
      i = 8 * Math.max(i, i);
      // Rounds to the nearest multiple of 8 for one band or 16 otherwise, at least one step; 20
      // rows with a step of 16 gives (20 + 8) / 16 × 16 = 16.
      n = Math.max((this.rowsPerStrip + i / 2) / i * i, i);
      this.rowsPerStrip = n;
      this.rows = ((paramInt2 + this.rowsPerStrip - 1) / this.rowsPerStrip);
    }

    // Output is always in strips: tile fields are cleared and the offset and byte count tables get
    // one slot per strip, patched later by encode.
    this.clipToBitmap = false;
    this.settings.clearTileWidth();
    this.settings.clearTileLength();
    this.settings.clearTileOffsets();
    this.settings.clearTileByteCounts();
    this.settings.setRowsPerStrip(n);
    this.settings.allocateStripOffsets(this.rows);
    this.settings.allocateStripByteCounts(this.rows);
  }

  /**
   * Appends a bitmap as a further image in an output that already holds a TIFF file; paramInt sets
   * how far readIfdOffsets walks the directory chain, with -1 meaning to its end.
   */
  public final void writeImage(int paramInt, Bitmap paramBitmap)
    throws Exception
  {
    if (this.output == null) {
      throw new IllegalStateException("Output not set!");
    }

    if (paramBitmap == null) {
      throw new IllegalArgumentException("image == null!");
    }

    long[] arrayOfLong = new long[1];
    long[] arrayOfLong1 = new long[1];
    // The first slot gets a link position, which then receives the new directory's offset. The
    // second gets the link value it replaced, written into the new directory's next-IFD field at
    // the end so the rest of the chain stays reachable.
    readIfdOffsets(paramInt, arrayOfLong, arrayOfLong1);
    this.writer.seek(arrayOfLong[0]);
    // The link takes 4 bytes, so the new directory may not start before its end.
    if (arrayOfLong[0] + 4L > this.endOffset)
      this.endOffset = (arrayOfLong[0] + 4L);
    // align to a 4-byte boundary
    this.endOffset = (this.endOffset + 3L & 0xFFFFFFFC);
    this.writer.writeInt((int)this.endOffset);
    this.writer.seek(this.endOffset);

    // The header already exists, so encode writes only the directory and strips, starting at
    // endOffset.
    encode(this.settings, paramBitmap, false);
    this.writer.seek(this.nextIfdOffset);
    this.writer.writeInt((int)arrayOfLong1[0]);
  }

  /**
   * Reads the header at startOffset, checks the byte-order mark and magic number 42, then follows
   * directory links. A bad header restores the writer's position and throws IOException, and an
   * index past the last directory throws IndexOutOfBoundsException. End of file while walking
   * returns with the next link set to 0.
   */
  public final void readIfdOffsets(int paramInt, long[] paramArrayOfLong1, long[] paramArrayOfLong2)
    throws Exception
  {
    int s;

    if (paramInt < -1) {
      throw new IndexOutOfBoundsException("imageIndex < -1!");
    }

    long l1 = this.writer.position();
    this.writer.seek(this.startOffset);

    byte[] arrayOfByte = new byte[2];
    this.output.read(arrayOfByte, 0, 2);
    // The two marker bytes are read big-endian to pick the byte order used for everything after
    // them.
    int k = (arrayOfByte[0] & 0xFF) << 8 | (arrayOfByte[1] & 0xFF) << 0;

    ByteOrder order;
    if (k == 19789)
      order = ByteOrder.BIG_ENDIAN;
    else if (k == 18761)
      order = ByteOrder.LITTLE_ENDIAN;
    else {
      this.writer.seek(l1);
      throw new IOException("Illegal byte order");
    }

    ByteReader out = new ByteReader(order, this.output);
    k = out.readMagic();

    if (k != 42) {
      this.writer.seek(l1);
      throw new IOException("Illegal magic number");
    }
    paramArrayOfLong1[0] = out.readOffset();
    paramArrayOfLong2[0] = out.readNextOffset();

    if (paramArrayOfLong2[0] == 0L) {
      if (paramInt > 0) {
        out.seek(l1);
        throw new IndexOutOfBoundsException("imageIndex is greater than the largest available index!");
      }

      return;
    }

    out.seek(paramArrayOfLong2[0]);

    int i = 0;
    // Index -1 walks until a zero link or end of file; otherwise the loop stops after index steps.
    while ((paramInt == -1) || (i < paramInt)) {
      try {
        s = out.readEntryCount();
      } catch (EOFException localEOFException) {
        out.seek(l1);
        paramArrayOfLong2[0] = 0L;
        return;
      }

      // Each directory entry is 12 bytes, so skipping them reaches the fields read next.
      out.skip(s * 12);
      paramArrayOfLong1[0] = out.readOffset();
      paramArrayOfLong2[0] = out.readNextOffset();

      if (paramArrayOfLong2[0] != 0L) {
        out.seek(paramArrayOfLong2[0]);
        i++;
      }
      else {
        // With index 3, a chain ending at i = 1 throws, while one ending at i = 2 returns
        // normally.
        if ((paramInt != -1) && (i < paramInt - 1)) {
          out.seek(l1);
          throw new IndexOutOfBoundsException("imageIndex is greater than the largest available index!");
        }
        return;
      }
    }
  }

  /**
   * Writes one complete image: optional header, directory, then every strip. directory becomes the
   * shared settings, and output must already be bound by setOutput.
   */
  public final void encode(TiffDirectory directory, Bitmap paramBitmap, boolean writeHeader)
    throws Exception
  {
    if (paramBitmap == null) {
      throw new IllegalArgumentException("image == null!");
    }

    this.settings = directory;
    this.writer = new TiffEntryWriter(directory.getByteOrder(), this.output);

    this.bitmap = paramBitmap;
    // Compressions 2, 3 and 4 need bilevel data, so the bitmap is converted first; width and
    // height still come from the caller's bitmap.
    this.needsConversion = ((this.settings.getCompression() == 2) || (this.settings.getCompression() == 3) || (this.settings.getCompression() == 4));
    if (this.needsConversion) {
      this.bitmap = SpellingSettings.toConvertedBitmap(this.bitmap);
    }
    this.offsetX = 0;
    this.offsetY = 0;

    this.bitmapWidth = paramBitmap.getWidth();
    this.bitmapHeight = paramBitmap.getHeight();

    new Rectangle(this.offsetX, this.offsetY, this.bitmapWidth, this.bitmapHeight);

    this.colorMap = null;
    int i = 1;
    int j = 1;
    this.bytesPerPixel = 4;

    this.regionX = j;
    this.regionY = i;
    // With steps of 1 these are the bitmap width and height, and a zero-size bitmap is rejected.
    j = (this.bitmapWidth + 1 - 1) / 1;
    i = (this.bitmapHeight + 1 - 1) / 1;

    if ((j <= 0) || (i <= 0)) {
      throw new IllegalArgumentException("Empty source region!");
    }

    if (writeHeader) {
      if (this.settings != null)
        this.byteOrder = this.settings.getByteOrder();
      else {
        this.byteOrder = ByteOrder.BIG_ENDIAN;
      }
      // Writes the byte-order marker, 42 and a zero placeholder for the first directory offset;
      // startOffset is then the header start, 8 bytes back.
      if (this.byteOrder == ByteOrder.BIG_ENDIAN)
        this.writer.writeShort(19789);
      else {
        this.writer.writeShort(18761);
      }
      this.writer.writeShort(42);
      this.writer.writeInt(0);

      this.endOffset = this.output.getPosition();
      this.startOffset = (this.endOffset - 8L);

      this.output.writeLong(this.startOffset + 4L);

      // Rounds the first directory position up to a multiple of 4 before writing it.
      this.endOffset = (this.endOffset + 3L & 0xFFFFFFFC);

      this.writer.writeInt((int)this.endOffset);
    }

    configure(paramBitmap, j, i);

    // The compressor exists only after configure, so these calls must follow it.
    this.compressor.setFrameHandler(this.settings);
    this.compressor.setStatusListener(this.writer);

    // Computed after configure because it needs the final colorType and photometric.
    this.invert = (((this.colorType == 1) && (this.photometric == 0)) || ((this.colorType == 0) && (this.photometric == 1)));

    // writeIfd's returned position can raise endOffset; the zero written next is this directory's
    // next-IFD link, which writeImage patches later.
    long l = this.settings.writeIfd(this.writer);
    this.nextIfdOffset = this.output.getPosition();

    this.writer.writeInt(0);

    this.output.writeLong(l);

    if (l > this.endOffset) {
      this.endOffset = l;
    }

    if (this.needsConversion) {
      // Bit data for the whole converted bitmap is packed once here; writeStrip copies rows out of
      // it.
      this.convertedBytes = SpellingSettings.packBits(this.bitmap, this.dithered, this.invert);
    }

    long l1 = this.settings.getByteCountsPosition();
    long l2 = this.settings.getStripOffsetsPosition();
    // totalPixels counts whole strips, so it can exceed width × height when the last strip is
    // short.
    this.totalPixels = (this.width * this.rowsPerStrip * this.rows * this.columns);
    this.writtenPixels = 0;

    // Each strip records its start and is written by writeStrip. Its offset and byte count then go
    // into the next 4-byte slots of the two tables, and the writer returns to the end of the data.
    for (int k = 0; k < this.rows; k++)
      for (int m = 0; m < this.columns; m++)
      {
        long l3 = this.writer.position();
        // The last rectangle may reach past the bitmap: 1000 rows in strips of 630 gives a second
        // rectangle at y = 630, 630 rows tall, which writeStrip clips to 370.
        Rectangle localRectangle = new Rectangle(this.offsetX + m * this.width * this.regionX, this.offsetY + k * this.rowsPerStrip * this.regionY, this.width * this.regionX, this.rowsPerStrip * this.regionY);
        try
        {
          int n = writeStrip(localRectangle);

          long l4 = l3 + n;
          if (l4 > this.endOffset) {
            this.endOffset = l4;
          }

          // Adds the unclipped rectangle area.
          this.writtenPixels += localRectangle.getWidth() * localRectangle.getHeight();
          long l5 = this.writer.position();
          this.writer.seek(l2);
          this.writer.writeInt((int)l3);
          l2 += 4L;
          this.writer.seek(l1);
          this.writer.writeInt(n);
          l1 += 4L;
          this.writer.seekTo(l5);
        } catch (IOException localIOException) {
          throw new IOException("I/O error writing TIFF file!", localIOException);
        }
      }
  }

  /**
   * Compresses one strip rectangle and returns the byte count the codec reports; an empty
   * intersection with the bitmap writes nothing and returns 0.
   */
  private int writeStrip(Rectangle paramRectangle)
    throws Exception
  {
    Rectangle localRectangle = new Rectangle(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
    Rectangle clipRect;
    Rectangle sizeRect;

    // configure sets clipToBitmap to false, so after it the strip is clipped to the bitmap and the
    // clipped size is used.
    if (!this.clipToBitmap) {
      clipRect = Rectangle.intersect(paramRectangle, localRectangle);
      sizeRect = clipRect;
    }
    else if (!localRectangle.contains(paramRectangle)) {
      clipRect = Rectangle.intersect(localRectangle, paramRectangle);
      sizeRect = paramRectangle;
    }
    else {
      clipRect = paramRectangle;
      sizeRect = clipRect;
    }

    if (clipRect.isEmpty()) {
      return 0;
    }

    sizeRect.getX();
    sizeRect.getY();
    int i = sizeRect.getWidth();
    int k = sizeRect.getHeight();

    if (this.needsConversion)
    {
      // Bilevel path: one bit per pixel with rows rounded up to whole bytes, so 10 pixels take 2
      // bytes.
      int i1 = (i + 8 - 1) / 8;
      byte[] arrayOfByte1 = new byte[i1 * k];

      packRegion(this.convertedBytes, arrayOfByte1, clipRect, i1);

      int n = this.compressor.decodeFrame(arrayOfByte1, 0, i, k, this.channelBits, i1);

      return n;
    }
    int m = (i + this.regionX - 1) / this.regionX;
    int i2 = (k + this.regionY - 1) / this.regionY;
    if ((m == 0) || (i2 == 0)) {
      return 0;
    }
    // Row length in bytes, starting from 4 bytes per pixel and scaled by bit depth; only 8-bit
    // data is written, and other depths throw UnsupportedOperationException.
    int i3 = this.bitsPerPixel;
    int i4 = 8 / i3;
    int i5 = m * this.bytesPerPixel;
    if (i3 < 8)
      i5 = (i5 + i4 - 1) / i4;
    else if (i3 == 16)
      i5 *= 2;
    else if (i3 == 32) {
      i5 *= 4;
    }
    if (i3 == 8) {
      // Copies the clipped area into a new bitmap; JPEG encodes it whole, while other codecs get
      // its raw pixels at 4 bytes per pixel.
      Bitmap localBitmap = Bitmap.createBitmap(this.bitmap, clipRect.getX(), clipRect.getY(), clipRect.getWidth(), clipRect.getHeight());

      if (this.jpeg) {
        int n = this.compressor.encodeBitmap(localBitmap);
        return n;
      }

      ByteBuffer localByteBuffer = ByteBuffer.allocate(i5 * i2);
      localBitmap.copyPixelsToBuffer(localByteBuffer);
      int i1 = this.compressor.decodeFrame(localByteBuffer.array(), 0, i, k, this.channelBits, i * this.bytesPerPixel);

      return i1;
    }

    throw new UnsupportedOperationException();
  }

  /** Packs one byte per pixel of the given region into MSB-first bit rows of {@code paramInt} bytes. */
  public final void packRegion(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, Rectangle paramRectangle, int paramInt)
    throws Exception
  {
    // The source is indexed with the region width as row length, which matches the bitmap layout
    // when the region spans the full width, as encode's strips do.
    int i = paramRectangle.getWidth();
    int i1 = paramRectangle.getHeight();
    int j = paramRectangle.getX();
    int k = paramRectangle.getY();
    byte[] arrayOfByte = new byte[i];

    for (int i2 = k; i2 < k + i1; i2++) {
      int m = i2 * i + j; for (int n = 0; m < i2 * i + j + i; n++) {
        arrayOfByte[n] = paramArrayOfByte1[m];

        m++;
      }

      int i3 = paramRectangle.getX();
      int i4 = paramRectangle.getY();
      int i5 = this.bitmap.getWidth();
      int i6 = this.bitmap.getHeight();

      // Throws when the current row lies outside the bitmap.
      if ((j < i3) || (i2 < i4) || (j + i > i5) || (i2 + 1 > i6))
      {
        throw new ArrayIndexOutOfBoundsException("Coordinate out of bounds!");
      }
      if (i == 0) {
        continue;
      }

      // i7 is the bit offset within the destination row, 0 here since j equals the region x; i9 is
      // the destination row's first byte.
      int i7 = (j - i3) * 1 + 0;
      int i9 = (i2 - i4) * paramInt;
      int i10 = 0;
      for (int row = 0; row <= 0; row++) {
        int i8 = i7;
        int i12 = 0;

        // leading bits up to the next byte boundary
        while (i12 < i) {
          // A byte-aligned start, as here, leaves this loop at once.
          int i13 = i8 & 0x7;
          if (i13 == 0) {
            break;
          }
          int i14 = 7 - i13;
          int i15 = i9 + (i8 >> 3);
          paramArrayOfByte2[i15] = ((byte)(paramArrayOfByte2[i15] & ~(1 << i14) | (arrayOfByte[i10] & 0x1) << i14));

          i8++;
          i12++;
          i10++;
        }

        // whole bytes, eight pixels at a time
        int i11 = (i8 >> 3) + i9;
        // The group's first pixel lands in the high bit, and only the lowest bit of each source
        // byte is used.
        while (i12 < i - 7) {
          int i13 = arrayOfByte[i10] & 0x1; i10++;
          i13 <<= 7;
          i13 |= (arrayOfByte[i10] & 0x1) << 6; i10++;
          i13 |= (arrayOfByte[i10] & 0x1) << 5; i10++;
          i13 |= (arrayOfByte[i10] & 0x1) << 4; i10++;
          i13 |= (arrayOfByte[i10] & 0x1) << 3; i10++;
          i13 |= (arrayOfByte[i10] & 0x1) << 2; i10++;
          i13 |= (arrayOfByte[i10] & 0x1) << 1; i10++;
          i13 |= arrayOfByte[i10] & 0x1;
          paramArrayOfByte2[i11] = ((byte)i13);

          i8 += 8;
          i12 += 8;
          i11++;
          i10++;
        }

        // trailing bits
        while (i12 < i) {
          int i14 = 7 - (i8 & 0x7);
          int i15 = (i8 >> 3) + i9;
          // Clears, then sets each remaining bit: 10 pixels fill byte 0 and bits 7 and 6 of byte
          // 1, leaving its other six bits as they were.
          paramArrayOfByte2[i15] = ((byte)(paramArrayOfByte2[i15] & ~(1 << i14) | (arrayOfByte[i10] & 0x1) << i14));

          i8++;
          i12++;
          i10++;
        }

        i9 += paramInt;
      }
    }
  }

  /**
   * Binds the output and decides where new data may go; call it before encode or writeImage.
   */
  public final void setOutput(OutputPosition paramReadSeekable)
    throws Exception
  {
    this.dithered = false;

    this.output = paramReadSeekable;
    if (this.output == null) {
      throw new IllegalStateException("output == null!");
    }
    try
    {
      this.startOffset = this.output.getPosition();
      try
      {
        byte[] arrayOfByte = new byte[4];
        this.output.read(arrayOfByte, 0, 4);
        // A header with either byte order and magic 42 means an existing file, so data is appended
        // at its end; anything else, or a failed read, starts at the current position.
        if (((arrayOfByte[0] == 73) && (arrayOfByte[1] == 73) && (arrayOfByte[2] == 42) && (arrayOfByte[3] == 0)) || ((arrayOfByte[0] == 77) && (arrayOfByte[1] == 77) && (arrayOfByte[2] == 0) && (arrayOfByte[3] == 42)))
        {
          this.endOffset = this.output.getLength();
        }
        else {
          this.endOffset = this.startOffset;
        }
      } catch (Exception localException) {
        this.endOffset = this.startOffset;
      }

      this.output.writeLong(this.startOffset); } catch (Exception localException1) {
      // If reading the position fails, both offsets fall back to 0.
      this.startOffset = 0L;
      this.endOffset = 0L;
    }
  }
}
