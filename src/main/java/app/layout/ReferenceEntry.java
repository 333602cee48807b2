/*
 * Reads and writes one reference record covering a range. The reading constructor takes a flag
 * short, a value int and a code short. An even code picks a target packed from codeTable into
 * three bytes, and an odd code indexes the caller's targets list. handle writes the value back in
 * direct or doubled form between two zero shorts. The second constructor builds an entry from
 * given values with an empty target.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import java.util.ArrayList;

public final class ReferenceEntry implements ElementHandler4 {
   public boolean direct;
   public Range bounds;
   public int value;
   public boolean flagged;
   public ByteArrayKey target;
   public static int slotCount = 8;
   public static int[] codeTable;

   public ReferenceEntry(BinaryReader reader, int start, int end, ArrayList<ByteArrayKey> targets, int version) throws Exception {
      this.bounds = new Range(start, end);
      // Only bit 0 of the first short is kept, as flagged.
      this.flagged = (reader.readShort() & 1) != 0;
      int raw = reader.readInt();
      // Only Word 97 and later files have direct entries, marked by bit 30 (1073741824) being
      // clear. In Word 6.0/95 files the raw int is kept as is.
      this.direct = !DocumentRecord.isLegacyVersion(version) && (raw & 1073741824) == 0;
      // Indirect Word 97 values are stored doubled under the low 30 bits, e.g. raw 1073741834
      // gives (10) / 2 = 5.
      this.value = !this.direct && !DocumentRecord.isLegacyVersion(version) ? (raw & 1073741823) / 2 : raw;
      short code = reader.readShort();
      boolean tableCode = (code & 1) == 0;
      if (tableCode) {
         // Bits 1 to 7 give the table index, and an index past the table yields 0; example: code
         // 0x0308 uses index 4 and puts 0x03 as the third byte.
         int entry = (code & 254) >> 1 < codeTable.length ? codeTable[(code & 254) >> 1] : 0;
         byte[] bytes = new byte[]{(byte)entry, (byte)(entry >> 8), (byte)(code >> 8)};
         this.target = new ByteArrayKey(bytes);
      } else {
         // Odd codes index targets by the code shifted right one; example: code 5 selects
         // targets.get(2).
         this.target = targets.get((code & '\uffff') >> 1);
      }

   }

   @Override
   public final void handle(BinaryWriter writer) throws Exception {
      writer.writeShort((short)0);
      if (this.direct) {
         writer.writeIntLE(this.value);
      } else {
         // Indirect values are doubled and get bit 30 set, undoing the constructor's decoding;
         // flagged and target are not written.
         writer.writeIntLE(this.value * 2 | 1073741824);
      }

      writer.writeShort((short)0);
   }

   public final ByteArrayKey getTarget() {
      return this.target;
   }

   public final Range getBounds() {
      return this.bounds;
   }

   static {
      codeTable = new int[]{0, 0, 0, 0, 9730, 9219, 9220, 9221, 9222, 9223, 9224, 9225, 9738, 0, 9228, 0, 0, 0, 0, 0, 0, 0, 0, 0, 9238, 9239, 0, 0, 0, 9755, 0, 0, 0, 0, 0, 0, 0, 9251, 0, 0, 0, 0, 0, 0, 9258, 0, 0, 0, 0, 0, 9264, 9265, 0, 9267, 9268, 9269, 9270, 9271, 9272, 0, 0, 9275, 0, 0, 0, 2103, 2049, 2050, 0, 0, 0, 2054, 0, 0, 0, 2058, 0, 10764, 2136, 10329, 0, 0, 0, 10803, 0, 2101, 2102, 2103, 2104, 2105, 2106, 2107, 2108, 0, 10814, 0, 0, 0, 10818, 0, 10820, 0, 10822, 0, 10824, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10835, 2132, 2133, 2134, 11776, 9792, 0, 0, 0, 0, 0, 0};
   }

   public ReferenceEntry(int i, int j, int v, boolean d) {
      this.bounds = new Range(i, j);
      this.value = v;
      this.direct = d;
      this.flagged = false;
      this.target = new ByteArrayKey();
   }
}
