/*
 * Writes offset values through an OutputWriter2, either one value at a time or as a table whose
 * entries all share a width of 1 to 4 bytes.
 */
package app.core;

public final class OffsetEncoder {
   public OutputWriter2 out;

   public void writeBytes(byte[] data) throws Exception {
      this.out.writeBytes(data);
   }

   public OffsetEncoder(OutputWriter2 out) {
      this.out = out;
   }

   public void writeOffsetByte(short offset) throws Exception {
      // Only 0 to 4 pass this check, so the byte cast cannot change the value.
      if (offset < 0 || offset > 4) {
         throw new IllegalStateException("Invalid offset.");
      } else {
         this.out.writeByte((byte)offset);
      }
   }

   public void writeOffsetShort(short offset) throws Exception {
      // The mask turns a negative short into a 16-bit value, so -1 is written as 65535.
      this.out.writeShort(65535 & offset);
   }

   public void writeOffsets(int[] offsetTable, short offsetSize) throws Exception {
      int[] table = offsetTable;
      int count = offsetTable.length;

      for(int index = 0; index < count; ++index) {
         int offset = table[index];
         // The size is checked per entry, so an unsupported size throws on the first entry, while
         // an empty table returns without error; with size 1, only the low 8 bits of each offset
         // survive the cast.
         switch(offsetSize) {
         case 1:
            this.out.writeByte((byte)offset);
            break;
         case 2:
            this.out.writeShort(offset);
            break;
         case 3:
            this.out.writeInt24(offset);
            break;
         case 4:
            this.out.writeUInt(offset);
            break;
         default:
            throw new IllegalStateException("Unexpected offset size.");
         }
      }

   }
}
