package app.core;

import java.util.ArrayList;

/**
 * What PngReader learns about an image: the IHDR fields, the palette (PLTE), the transparency
 * (tRNS) and the raw data of chunks it does not interpret, by name.
 */
public final class PngHeader {
  public boolean loaded;
  public int width;
  public int height;
  public int bitDepth;
  public int colorType;
  public int compressionMethod;
  public int filterMethod;
  public int interlaceMethod;

  public boolean paletteRead;
  public byte[] paletteRed;
  public byte[] paletteGreen;
  public byte[] paletteBlue;

  /**
   * Set once a tRNS chunk has been read. trnsColorType says which of the values below it holds:
   * 0 a gray level, 2 an RGB color, 3 one alpha per palette entry.
   */
  public boolean trnsRead;
  public int trnsColorType;
  public int trnsGray;
  public int trnsRed;
  public int trnsGreen;
  public int trnsBlue;
  public byte[] trnsPalette;

  public final ArrayList<String> chunkNames = new ArrayList<String>();
  public final ArrayList<byte[]> chunkData = new ArrayList<byte[]>();

  public PngHeader() {
  }
}
