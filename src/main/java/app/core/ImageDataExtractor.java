/*
 * Gathers a payload that is split across several metafile records into one buffer and judges
 * whether it arrived whole. extractPayload runs the record filter, readNextFrame appends each
 * matching frame and updates complete and frameIndex, and execute releases the buffer when
 * extraction ends.
 */
package app.core;

public final class ImageDataExtractor extends MetafileRecordReader implements ThrowingRunnable {
  public ByteBuffer2 buffer;
  public static byte[] extractPayload(MetafileReader2 r) throws Exception {
    ImageDataExtractor handler = new ImageDataExtractor(r);

    try {
      handler.runFilter(false, true);
      byte[] result = handler.buffer.toByteArray();

      // Gives null unless the last frame processed left complete true and at least one byte was
      // gathered.
      if (!handler.complete || result.length <= 0) {
        return null;
      }
      return result;
    } finally {
      // Runs in finally so the buffer is released even when the filter throws; the result array
      // was already taken out.
      handler.execute();
    }
  }

  public final void execute() {
    if (buffer != null) {
      buffer.release();
      buffer = null;
    }
  }

  public int frameIndex;

  public final boolean readNextFrame() throws Exception {
    if (getRecord().getType() == 1574) {
      if (getReader().available() != 15) {
        return false;
      }
      getReader().skipHeader();

      int fmt = getReader().readInt();
      int ver = getReader().readInt();
      int pgV = getReader().readInt();

      // Only records whose three leading ints equal these fixed values carry a frame; any other
      // record stops processing with false.
      if (fmt == 1128680791 && ver == 1 && pgV == 65536) {
        getReader().skipHeader();

        getReader().readInt();
        int frameNumber = getReader().readInt();
        int dataSize = getReader().readInt();
        int next = getReader().readInt();
        long total = getReader().readInt();
        byte[] b = getReader().readBytes(dataSize);
        buffer.write(b, 0, b.length);
        frameIndex++;
        // For example, a total of 100 sent as 60 then 40: after the first frame the length is 60,
        // so complete stays false. The second frame has frameNumber 2, matching frameIndex 2, with
        // next 0, so complete becomes true.
        complete = total == buffer.getLength() && next == 0 && frameNumber == frameIndex;

        // Returns true only while fewer bytes than the declared total have been gathered.
        if (buffer.getLength() >= total) {
          return false;
        } else {
          return true;
        }
      } else {
        return false;
      }
    }
    return false;
  }

  public boolean complete;

  public ImageDataExtractor(MetafileReader2 f) {
    super(f, new StreamContext(null));
    buffer = new ByteBuffer2();
  }
}
