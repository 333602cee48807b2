/*
 * Table of named character descriptors. readField adds one entry for each named field read, and
 * writeFields writes every entry back in list order. Names are found by their version number, and
 * addName assigns new version numbers.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.ListUtils;
import java.util.ArrayList;

public final class TagTable  extends RecordCodec {

   public ArrayList<CharDescriptor> entries = new ArrayList<>();

   public TagTable() {
   }

   @Override
   public final void writeFields(BinaryWriter stream) throws Exception {
      for ( CharDescriptor code: entries) {
         writeString(code.name,stream);
         stream.writeShortLE( (short)code.version);
         stream.writeByte( (byte)code.flagsA);
         stream.writeByte( (byte)code.flagsB);
         // Each entry is written as its name, then version cut to 16 bits, then two flags cut to 8
         // bits each, then four zero bytes.
         stream.writeIntLE( 0);
      }
   }

   @Override
   public final void readField(String name, BinaryReader reader) throws Exception {
      final CharDescriptor code = new CharDescriptor(name,reader);
      ListUtils.addAndGetIndex(this.entries, code);
   }

   @Override
   public final int getTypeId() {
      // The type id reported for this record is the current number of entries.
      return this.entries.size();
   }

   @Override
   public final int getFlags() {
      return 8;
   }

   /**
    * Linear scan that returns the first name whose version matches, or an empty string when none
    * does.
    */
   public final String lookupName(int index) {

      for ( CharDescriptor code : this.entries) {
         if ( code.version == index) {
            return code.name;
         }
      }
      return "";
   }

   public final int addName(int version, String name) {
      CharDescriptor code = new CharDescriptor();
      // The count of existing entries is shifted four bits up and ORed with version. For example,
      // version 3 with 2 entries gives 3 | 32 = 35. Each new name is stored with flagsA set to
      // 0xFF.
      code.version = (version | (this.entries.size() << 4));
      code.flagsA = 0xFF;
      code.name = name;
      ListUtils.addAndGetIndex(this.entries, code);
      return code.version;
   }
}
