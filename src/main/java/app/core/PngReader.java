/*
 * Reads a PNG stream's header and, for palette images, the chunks before the image data, then
 * reports whether the image carries alpha. initialize must run first to bind the stream and reset
 * the flags. hasAlpha parses on its first call and stores the results in header, and later calls
 * only consult it. input reads from the same stream that writeLong repositions, so every read
 * moves the position that those seeks build on.
 */
package app.core;

import java.io.EOFException;
import java.io.IOException;

public final class PngReader {
  public BinaryReader2 input;
  public OutputPosition stream;

  /**
   * Gives true for color types 6 and 4 and false for 0 and 2. For type 3 it gives true only when a
   * tRNS chunk filled trnsPalette.
   */
  public final boolean hasAlpha() throws IOException {
    readMetadata:
    if (!metadataRead) {
      try {
        byte[] b = new byte[8];
        input.readInto(b, 0, 8);
        if (b[0] != -119 || b[1] != 80 || b[2] != 78 || b[3] != 71 || b[4] != 13 || b[5] != 10
            || b[6] != 26 || b[7] != 10) {
          throw new IOException("Bad PNG signature!");
        }
        // IHDR data is 13 bytes: two 4-byte dimensions and five one-byte fields.
        if (input.readInt() != 13) {
          throw new IOException("Bad length for IHDR chunk!");
        }
        if (input.readInt() != 1229472850) { // IHDR
          throw new IOException("Bad type for IHDR chunk!");
        }
        header = new PngHeader();
        int width = input.readInt();
        int height = input.readInt();
        // Reuses the signature buffer for the five one-byte IHDR fields.
        input.readInto(b, 0, 5);
        int bitDepth = b[0] & 0xff;
        int colorType = b[1] & 0xff;
        int compressionMethod = b[2] & 0xff;
        int filterMethod = b[3] & 0xff;
        int interlaceMethod = b[4] & 0xff;
        // skip the IHDR CRC
        stream.writeLong(stream.getPosition() + 4L);
        if (width == 0) {
          throw new IOException("Image width == 0!");
        }
        if (height == 0) {
          throw new IOException("Image height == 0!");
        }
        if (bitDepth != 1 && bitDepth != 2 && bitDepth != 4 && bitDepth != 8 && bitDepth != 16) {
          throw new IOException("Bit depth must be 1, 2, 4, 8, or 16!");
        }
        if (colorType != 0 && colorType != 2 && colorType != 3 && colorType != 4 && colorType != 6) {
          throw new IOException("Color type must be 0, 2, 3, 4, or 6!");
        }
        if (colorType == 3 && bitDepth == 16) {
          throw new IOException("Bad color type/bit depth combination!");
        }
        // Truecolor, gray-with-alpha and truecolor-with-alpha allow only 8 or 16 bits, and palette
        // images may not use 16.
        if ((colorType == 2 || colorType == 6 || colorType == 4) && bitDepth != 8 && bitDepth != 16) {
          throw new IOException("Bad color type/bit depth combination!");
        }
        if (compressionMethod != 0) {
          throw new IOException("Unknown compression method (not 0)!");
        }
        if (filterMethod != 0) {
          throw new IOException("Unknown filter method (not 0)!");
        }
        if (interlaceMethod != 0 && interlaceMethod != 1) {
          throw new IOException("Unknown interlace method (not 0 or 1)!");
        }
        PngHeader h = header;
        h.loaded = true;
        h.width = width;
        h.height = height;
        h.bitDepth = bitDepth;
        h.colorType = colorType;
        h.compressionMethod = compressionMethod;
        h.filterMethod = filterMethod;
        h.interlaceMethod = interlaceMethod;
        headerRead = true;
      } catch (Exception e) {
        throw new IOException("I/O error reading PNG header!", e);
      }
      // Only palette images scan further chunks; other types go straight to setting metadataRead.
      if (header.colorType == 3) {
        try {
          chunks:
          while (true) {
            int chunkLength = input.readInt();
            int chunkType = input.readInt();
            if (chunkLength < 0) {
              throw new IOException("Invalid chunk lenght " + chunkLength);
            }
            long len;
            int crc;
            try {
              // read the CRC ahead, then return to the chunk data
              long start = stream.getPosition();
              len = chunkLength;
              stream.writeLong(stream.getPosition() + len);
              crc = input.readInt();
              stream.writeLong(start);
            } catch (EOFException e) {
              // Running out of data while seeking a CRC ends the scan quietly; jumping out of the
              // labeled block also skips setting metadataRead.
              break readMetadata;
            } catch (IOException e) {
              throw new IOException("Invalid chunk length " + chunkLength);
            }
            switch (chunkType) {
              case 1229209940: { // IDAT
                // Steps back over the 8 bytes of length and type, so idatStart points at the IDAT
                // chunk's length field. The loop ends without the CRC comparison, and the stream
                // is left at that point.
                stream.writeLong(stream.getPosition() - 8L);
                idatStart = stream.getPosition();
                break chunks;
              }
              case 1347179589: // PLTE
                readPalette(chunkLength);
                break;
              // ancillary chunks that are skipped
              case 1649100612: // bKGD
              case 1665684045: // cHRM
              case 1732332865: // gAMA
              case 1749635924: // hIST
              case 1883789683: // pHYs
              case 1933723988: // sBIT
              case 1934642260: // sPLT
              case 1934772034: // sRGB
              case 1950701684: // tEXt
              case 1950960965: // tIME
              case 2052348020: { // zTXt
                stream.writeLong(stream.getPosition() + len);
                break;
              }
              case 1951551059: { // tRNS
                PngHeader h = header;
                int t = h.colorType;
                if (t == 3) {
                  if (!h.paletteRead) {
                    break;
                  }
                  // paletteRed's length is the padded size from readPalette, so n is the smaller
                  // of that and chunkLength. For example, a padded length of 4 and a 6-byte chunk
                  // read 4 alpha values and skip the other 2.
                  int n = h.paletteRed.length;
                  if (chunkLength <= n) {
                    n = chunkLength;
                  }
                  byte[] alpha = h.trnsPalette = new byte[n];
                  h.trnsColorType = 3;
                  input.readInto(alpha, 0, n);
                  stream.writeLong(stream.getPosition() + (chunkLength - n));
                } else if (t == 0) {
                  // Gray transparency must be exactly one 16-bit sample; any other length skips
                  // the chunk data.
                  if (chunkLength != 2) {
                    stream.writeLong(stream.getPosition() + len);
                    break;
                  }
                  h.trnsGray = input.readShort() & 0xffff;
                  header.trnsColorType = 0;
                } else {
                  if (t != 2) {
                    break;
                  }
                  if (chunkLength != 6) {
                    stream.writeLong(stream.getPosition() + len);
                    break;
                  }
                  h.trnsRed = input.readShort() & 0xffff;
                  header.trnsGreen = input.readShort() & 0xffff;
                  header.trnsBlue = input.readShort() & 0xffff;
                  header.trnsColorType = 2;
                }
                header.trnsRead = true;
                break;
              }
              default: {
                // Unknown chunks are kept whole, with their four-character name unpacked from the
                // type int, most significant byte first.
                byte[] data = new byte[chunkLength];
                input.readInto(data, 0, chunkLength);
                StringBuilder name = new StringBuilder(4).append((char) (chunkType >>> 24))
                    .append((char) (chunkType >> 16 & 0xff)).append((char) (chunkType >> 8 & 0xff))
                    .append((char) (chunkType & 0xff));
                header.chunkNames.add(name.toString());
                header.chunkData.add(data);
                break;
              }
            }
            // Each branch has to leave the position just after the chunk data, so that this read
            // lands on the CRC that was read ahead.
            if (crc != input.readInt()) {
              throw new IOException("Failed to read a chunk of type " + chunkType);
            }
          }
        } catch (Exception e) {
          throw new IOException("Error reading PNG metadata", e);
        }
      }
      metadataRead = true;
    }
    int t = header.colorType;
    return t != 0 && (t == 6 || (t != 2 && (t != 3 ? t == 4 : header.trnsRead && header.trnsPalette != null)));
  }

  public long streamStart;
  public PngHeader header;
  public long idatStart;

  /**
   * Resets both flags so the reader can be reused on another stream, and records where that stream
   * stood when reading began.
   */
  public final void initialize(OutputPosition stream) throws Exception {
    headerRead = false;
    metadataRead = false;
    this.stream = stream;
    if (stream == null) { throw new IllegalArgumentException("Stream cannot be null or empty"); }
    streamStart = stream.getPosition();
    input = new BinaryReader2(this.stream);
  }

  public boolean headerRead = false, metadataRead = false;

  /**
   * Fills the palette from chunkLength bytes of RGB triples, at most once; gray types (0 and 4)
   * ignore it.
   */
  public final void readPalette(int chunkLength) throws Exception {
    if (header.paletteRead) { return; }
    int t = header.colorType;
    if (t == 0 || t == 4) {
      return;
    }
    byte[] b = new byte[chunkLength];
    input.readInto(b, 0, chunkLength);
    int paletteSize = chunkLength / 3;
    if (header.colorType == 3) {
      paletteSize = Math.min(paletteSize, 1 << header.bitDepth);
    }
    // The entry count is rounded up to 2, 4, 16 or 256. For example, a 30-byte PLTE gives 10
    // entries and arrays of 16, with slots 10 to 15 left zero; at bit depth 2 the cap of 4 entries
    // gives length 4.
    int paletteLength = paletteSize > 16 ? 256 : paletteSize > 4 ? 16 : paletteSize > 2 ? 4 : 2;
    header.paletteRead = true;
    header.paletteRed = new byte[paletteLength];
    header.paletteGreen = new byte[paletteLength];
    header.paletteBlue = new byte[paletteLength];
    for (int j = 0, k = 0; k < paletteSize; k++) {
      header.paletteRed[k] = b[j++];
      header.paletteGreen[k] = b[j++];
      header.paletteBlue[k] = b[j++];
    }
  }
}
