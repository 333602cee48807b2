/*
 * Builds a DataNode from the held bytes, with a long made by packing the width and height that a
 * BitmapImage reads from those bytes.
 */
package app.core;

public final class ByteBlockSource extends LazyFontSource {

  public ByteBlockSource(byte[] data) {
    super(data);
  }

  @Override
  public final CloneableContent createFont() throws Exception {
    return new DataNode(0L, readValue(), getData());
  }

  /**
   * The finally block clears the image even when reading or packing throws.
   */
  public final long readValue() throws Exception {
    BitmapHolder bitmapImg = new BitmapImage(getData());

    try {
      return FloatBits.packFloats(bitmapImg.getWidth3(), bitmapImg.getHeight3());
    } finally {
      bitmapImg.clear();
    }
  }

}
