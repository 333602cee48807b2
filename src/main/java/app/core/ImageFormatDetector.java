/*
 * Checks byte arrays for a few image types by walking their structure, not just a signature.
 * matchesFormat gets the type from ImageFormats.detectFormat and sends type 5 to isJpeg, type 6 to
 * isPng and type 8 to HeaderValidator. supportsImageType accepts exactly those three types. Both
 * walkers read through a ByteBuffer2 that they close in finally.
 */
package app.core;

public final class ImageFormatDetector extends FormatDetector {
  public static boolean isJpeg(byte[] data) throws Exception {
    ImageFormats.isJpegBytes(data);

    ByteBuffer2 dat = new ByteBuffer2(data);
    try {
      BinaryReader2 input = new BinaryReader2(dat);
      // skip the start-of-image marker
      input.readShort();
      short marker = input.readShort();

      for (; ; ) {
        int b = marker & 0xffff;
        // a start-of-frame marker before any application segment
        if ((0xfff0 & b) == 0xffc0 && b != 0xffc4 && b != 0xffcc) {
          return false;
        }
        switch (b) {
          case 0xffe0: // JFIF
          case 0xffe1: // Exif
          case 0xffe2: // ICC profile
          case 0xffed: // APP13
          case 0xffee: // APP14
            return true;
          default: {
            // The length counts its own two bytes, so a length of 16 steps over 14 payload bytes
            // before the next marker is read.
            int segmentLength = input.readShort() & 0xffff;
            dat.align(segmentLength - 2, 1);
            marker = input.readShort();
          }
        }
      }
    } finally {
      dat.close();
    }
  }

  public final boolean supportsImageType(int imageType) {
    return imageType == 5 || imageType == 6 || imageType == 8;
  }

  /**
   * Walks the chunks after the 8-byte signature and accepts data whose first chunk type is IHDR
   * and whose last type read is IEND.
   */
  public static boolean isPng(byte[] data) throws Exception {
    ImageFormats.isGif8Bytes(data);

    ByteBuffer2 dat = new ByteBuffer2(data);
    try {
      BinaryReader2 bufferedInputStream = new BinaryReader2(dat);
      dat.writeLong(8L);

      boolean isFirstChunk = true;
      String fchunk = "";
      String lastChunk = "";
      boolean valid = true;

      while (true) {
        // Read next chunk
        if (dat.getPosition() > dat.getLength() - 8L) {
          break;
        }
        int chunkLength = bufferedInputStream.readInt();
        lastChunk = new String(bufferedInputStream.readChars(4));

        // Remember the first chunk type
        if (isFirstChunk) {
          isFirstChunk = false;
          fchunk = lastChunk;
        }
        long l = dat.getPosition();
        // The mask reads the length as unsigned, so a value with the top bit set becomes a large
        // positive long instead of a negative one.
        long m = chunkLength & 0xffffffffL;
        // A chunk whose data plus 4-byte CRC runs past the end stops the walk, but its type is
        // already in lastChunk, so a truncated final IEND still counts.
        if (l + m + 4L > dat.getLength()) {
          break;
        }
        dat.align(m + 4L, 1);
      }
      valid = "IHDR".equals(fchunk) && "IEND".equals(lastChunk);
      return valid;
    } finally {
      dat.close();
    }
  }

  public ImageFormatDetector(int type, Listener l) {
    super(type, l, 4);
  }

  public final boolean matchesFormat(byte[] data) throws Exception {
    int imageType = ImageFormats.detectFormat(data);
    switch (imageType) {
      case 8: {
        ImageFormats.isExifBytes(data);

        return (new HeaderValidator(data)).isValid();
      }
      case 6: {
        return isPng(data);
      }
      case 5: {
        return isJpeg(data);
      }
    }
    return false;
  }
}
