/*
 * Keeps an OfficeArt record body as raw bytes: readBody reads exactly the length given in the
 * header, and writeBody writes the array back as it is.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

public final class BinaryContentRecord extends OfficeArtRecord {
   public byte[] data;

   @Override
   public final void readBody(BinaryReader reader) throws Exception {
      this.data = reader.readBytes(this.getHeader().getLength());
   }

   @Override
   public final void writeBody(BinaryWriter writer) throws Exception {
      writer.writeBytes(this.data);
   }
}
