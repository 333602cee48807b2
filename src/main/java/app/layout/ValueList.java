/*
 * Holds a list of unsigned 16-bit values and writes each as five shorts: zero, the value, one,
 * zero, zero. The value goes through writeShort, while the fixed fields use writeShortLE.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.IntList;

public final class ValueList extends RecordCodec {
   public IntList entries = new IntList();

   @Override
   public final void writeFields(BinaryWriter w) throws Exception {
      for(int i = 0; i < this.entries.size(); ++i) {
         w.writeShortLE((short)0);
         // The short cast keeps only the low 16 bits, so 70000 is written as 4464.
         w.writeShort((short)this.entries.get(i));
         w.writeShortLE((short)1);
         w.writeShortLE((short)0);
         w.writeShortLE((short)0);
      }

   }

   @Override
   public final int getFlags() {
      return 8;
   }

   @Override
   public final void readField(String name, BinaryReader r) throws Exception {
      // Each call reads one entry, masked to 0 through 65535, then consumes and discards the next
      // two shorts.
      int value = r.readUnsignedShort() & 0xffff;
      this.entries.add(value);
      r.readUnsignedShort();
      r.skipShort();
   }

   @Override
   public final int getTypeId() {
      return this.entries.size();
   }

   public final void addValue(int identifier) {
      this.entries.add(identifier);
   }

   public final int getValue(int pos) {
      return this.entries.get(pos);
   }

   public final int size() {
      return this.entries.size();
   }
}
