package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.CompoundStorage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class Ole10NativeObject extends AbstractElementWriter {
   private static final int READ_CHUNK_SIZE = 65536;
   public byte[] data;

   public Ole10NativeObject() {
   }

   public static Ole10NativeObject readFromStorage(CompoundStorage storage) throws Exception {
      Ole10NativeObject result;
      if (storage.findStream("\u0001Ole10Native") != null) {
         result = new Ole10NativeObject(new BinaryReader(storage.openStream("\u0001Ole10Native")));
      } else {
         result = null;
      }

      return result;
   }

   @Override
   public final void writeContent(BinaryWriter writer) throws Exception {
      writer.writeIntLE(this.data.length);
      writer.writeBytes(this.data);
   }

   public final void setData(byte[] data) {
      this.data = data;
   }

   public final byte[] getData() {
      return this.data;
   }

   public Ole10NativeObject(BinaryReader reader) throws Exception {
      int length = reader.readInt32();
      this.data = readData(reader, length);
   }

   private static byte[] readData(BinaryReader reader, int length) throws Exception {
      if (length < 0) {
         throw new IOException("Invalid Ole10Native data length: " + length);
      }

      ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, READ_CHUNK_SIZE));
      int remaining = length;
      while (remaining > 0) {
         int requested = Math.min(remaining, READ_CHUNK_SIZE);
         byte[] chunk = reader.readBytes(requested);
         if (chunk == null || chunk.length == 0) {
            break;
         }

         out.write(chunk, 0, chunk.length);
         remaining -= chunk.length;
         if (chunk.length < requested) {
            break;
         }
      }

      return out.toByteArray();
   }

   @Override
   public final String getElementName() {
      return "\u0001Ole10Native";
   }
}
