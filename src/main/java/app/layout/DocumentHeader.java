/*
 * Reads a length-prefixed header: a total length, six integers kept in order, two integers
 * skipped, and a string filling the remainder.
 */
package app.layout;

import app.core.BinaryReader;

public final class DocumentHeader {
   public int firstValue;
   public int secondValue;
   public int thirdValue;
   public int fourthValue;
   public int fifthValue;
   public int sixthValue;
   public String text;

   public DocumentHeader(BinaryReader reader) throws Exception {
      int length = reader.readInt();
      this.firstValue = reader.readInt();
      this.secondValue = reader.readInt();
      this.thirdValue = reader.readInt();
      this.fourthValue = reader.readInt();
      this.fifthValue = reader.readInt();
      this.sixthValue = reader.readInt();
      reader.readInt();
      reader.readInt();
      // The eight integers after the length take 32 bytes, so the string gets the total minus 32.
      // For example, a length of 48 leaves 16 for readString.
      this.text = BinaryStrings.readString(reader, length - 32);
   }
}
