/*
 * Holds one named char entry read from binary data: an int version, two byte-sized flag fields and
 * one skipped short, read in that order.
 */
package app.layout;

import app.core.BinaryReader;

public final class CharDescriptor {
   public String name;
   public int version;
   public int flagsA;
   public int flagsB;

   public CharDescriptor() {
   }

   public CharDescriptor(String name, BinaryReader reader) throws Exception {
      this.name = name;
      this.version = reader.readInt();
      // The mask keeps each flag in the 0 to 255 range.
      this.flagsA = reader.readUnsignedByte() & 255;
      this.flagsB = reader.readUnsignedByte() & 255;
      reader.skipShort();
   }
}
