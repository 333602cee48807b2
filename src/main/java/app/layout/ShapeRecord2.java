package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.Formatter;

/**
 * The record body is two 32-bit ints, shape count then spidLast.
 */
public class ShapeRecord2 extends OfficeArtRecord {
  /** The number of shapes present in the drawing. */
  public int shapeCount;
  /** The greatest shape ID (SPID) of the shapes in this drawing. */
  public int spidLast;

  public ShapeRecord2() {
    super(0xF008, 0x000);
  }

  @Override
  public final void readBody(BinaryReader reader) throws Exception {
    // Read order must match writeBody; the writer is explicitly little-endian, while the reader's
    // byte order is that of BinaryReader.
    shapeCount = reader.readInt();
    spidLast = reader.readInt();
  }

  @Override
  public final void writeBody(BinaryWriter writer) throws Exception {
    // Same field order as readBody.
    writer.writeIntLE(shapeCount);
    writer.writeIntLE(spidLast);
  }

  /**
   * @param spidLast The greatest shape ID (SPID) of the shapes in this drawing.
   */
  public final void setSpidLast(int spidLast) {
    this.spidLast = spidLast;
  }

  /**
   * @param shapeCount The number of shapes present in the drawing.
   */
  public final void setShapeCount(int shapeCount) {
    this.shapeCount = shapeCount;
  }

  /**
   * @return the greatest shape ID (SPID) of the shapes in this drawing.
   */
  public final int getSpidLast() {
    return spidLast;
  }

  /**
   * @return The number of shapes present in the drawing.
   */
  public final int getShapeCount() {
    return shapeCount;
  }

  @Override
  public String toString() {
    StringBuilder s = new StringBuilder();
    Formatter.appendFormat(s, "{0}\n", super.toString());
    // spidLast is printed in hexadecimal and shapeCount in decimal.
    Formatter.appendFormat(
        s, "ShapeCount:{0}, SpidLast:{1:X}\n", shapeCount, spidLast);
    return s.toString();
  }
}
