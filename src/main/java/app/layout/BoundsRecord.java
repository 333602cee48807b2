/*
 * Reads and writes a record body of four 32-bit integers (left, top, right and bottom), keeping
 * them as a packed origin and a packed extent.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.LongBits;
import app.core.LongPacker;

public final class BoundsRecord extends OfficeArtRecord {
   public long origin = 0L;
   public long extent = 0L;

   public BoundsRecord() {
      super(61449, 1);
   }

   @Override
   public final void readBody(BinaryReader reader) throws Exception {
      int left = reader.readInt();
      int top = reader.readInt();
      int right = reader.readInt();
      int bottom = reader.readInt();
      this.origin = LongBits.pack(left, top);
      // The size is stored, not the far corner: left 10, top 20, right 110, bottom 70 gives an
      // extent of 100 by 50.
      this.extent = LongPacker.packLongs(right - left, bottom - top);
   }

   @Override
   public final void writeBody(BinaryWriter writer) throws Exception {
      // x is taken from the low 32 bits and y from the high 32 bits, and the far corner is rebuilt
      // by adding extent to origin, so origin 10,20 with extent 100,50 writes 10, 20, 110, 70.
      writer.writeIntLE((int)this.origin);
      writer.writeIntLE((int)(this.origin >> 32));
      writer.writeIntLE((int)this.origin + (int)this.extent);
      writer.writeIntLE((int)(this.origin >> 32) + (int)(this.extent >>> 32));
   }

   public final void setExtent(long extent) {
      this.extent = extent;
   }

   public final void setOrigin(long origin) {
      this.origin = origin;
   }

   public final long getExtent() {
      return this.extent;
   }

   public final long getOrigin() {
      return this.origin;
   }
}
