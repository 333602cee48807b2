/*
 * Reads a header from a binary reader and keeps the third and fourth 16-bit fields as unsigned
 * values. The fifth field is read and dropped, and four ints are skipped.
 */
package app.layout;

import app.core.BinaryReader;

public final class TableHeader {
   public int firstValue;
   public int secondValue;

   public TableHeader(BinaryReader reader) throws Exception {
      reader.skipShort();
      reader.skipShort();
      this.firstValue = reader.readUnsignedShort() & '\uffff';
      this.secondValue = reader.readUnsignedShort() & '\uffff';
      reader.readUnsignedShort();
      reader.skipInt();
      reader.skipInt();
      reader.skipInt();
      reader.skipInt();
   }

   public TableHeader() {
   }
}
