/*
 * Holds a two-byte header made of a width and a flags byte. The reading constructor reads the two
 * bytes in that order, and handle writes them back in the same order. The setters and getters set,
 * clear or test single bits of flags.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.BitUtil;

public final class ControlHeader implements ElementHandler4 {
   public int width;
   public int flags;

   public ControlHeader(int width, int flags) {
      this.width = width;
      this.flags = flags;
   }

   @Override
   public final void handle(BinaryWriter writer) throws Exception {
      writer.writeByte((byte)this.width);
      writer.writeByte((byte)this.flags);
   }

   public final void setFlag4(boolean enabled) {
      // The cast and the mask truncate whatever setBits returns to its low byte, so flags stays
      // within 0..255 for all of the flag setters.
      this.flags = (byte)BitUtil.setBits(this.flags, 4, enabled) & 255;
   }

   public final boolean hasFlag4() {
      return (this.flags & 4) != 0;
   }

   public final void setFlag16(boolean enabled) {
      this.flags = (byte)BitUtil.setBits(this.flags, 16, enabled) & 255;
   }

   public final boolean hasFlag16() {
      return (this.flags & 16) != 0;
   }

   public final void setFlag128(boolean enabled) {
      this.flags = (byte)BitUtil.setBits(this.flags, 128, enabled) & 255;
   }

   public final void setFlag8() {
      this.flags = (byte)BitUtil.setBits(this.flags, 8, true) & 255;
   }

   /**
    * For a field begin mark the flags byte is the field type (the binary format's flt).
    */
   public final int getType() {
      return this.flags;
   }

   public final boolean hasFlag32() {
      return (this.flags & 32) != 0;
   }

   public ControlHeader(BinaryReader reader) throws Exception {
      super();
      // Each byte is masked with 255, so stored values above 127 come back as 128..255 rather than
      // negative.
      this.width = reader.readByte() & 255;
      this.flags = reader.readByte() & 255;
   }
}
