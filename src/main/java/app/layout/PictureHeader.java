/*
 * Reads a picture header from a BinaryReader in the constructor. Two bytes are skipped, then come
 * the flags, the kind, an unsigned 16-bit left, a 32-bit top and a depth byte. Masking with 255
 * maps each signed byte into the range 0..255.
 */
package app.layout;

import app.core.BinaryReader;

public final class PictureHeader {
  public int kind;
  public int flags;
  public int left;
  public int depth;
  public int top;
  public int offsetX;
  public int offsetY;

  public PictureHeader(BinaryReader reader) throws Exception {
    reader.readByte();
    reader.readByte();
    this.flags = reader.readByte() & 255;
    this.kind = reader.readByte() & 255;
    this.left = reader.readUnsignedShort() & '\uffff';
    this.top = reader.readInt();
    this.depth = reader.readByte() & 255;
    // The offsets are read only when bit value 16 of flags is set. Otherwise they stay 0 and the
    // reader consumes four fewer bytes.
    if ((this.flags & 16) != 0) {
      this.offsetX = reader.readUnsignedShort() & '\uffff';
      this.offsetY = reader.readUnsignedShort() & '\uffff';
    }
  }
}
