/*
 * Reads a binary contents record into attributes. After two shorts, a flags integer decides which
 * fields follow: each readValue call is given a flag bit, a byte size and an attribute key, and
 * the calls run in stream order. Bits 4 and 4096 become boolean attributes. Bit 1024 also adds a
 * 16-byte class id, read and discarded, followed by a length-prefixed blob whose length must lie
 * between 0 and Integer.MAX_VALUE.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.ClassId;
import app.core.CompoundStorage;

public final class ShapeStyleFlags extends TypedNode {
   public ShapeStyleFlags(CompoundStorage compoundFile) throws Exception {
      this(new BinaryReader(compoundFile.openStream("contents")));
   }

   public ShapeStyleFlags(BinaryReader imageReader) throws Exception {
      imageReader.skipShort();
      imageReader.skipShort();
      long flags = imageReader.readInt();
      int fileFlags = (int)flags;
      BinaryRecordReader reader = new BinaryRecordReader(imageReader, this.attributes);
      reader.flags = fileFlags;
      reader.readValue(8, 4, 31050);
      reader.readValue(16, 4, 31005);
      reader.readValue(32, 1, 31020);
      reader.readValue(64, 1, 31045);
      reader.readValue(128, 1, 31235);
      reader.readValue(256, 1, 31055);
      reader.readValue(1024, 2, 31060);
      reader.readValue(2048, 1, 31230);
      reader.readValue(8192, 4, 31010);
      reader.readValue(16384, 2, 31070);
      this.attributes.setLocal(31400, (fileFlags & 4) != 0);
      this.attributes.setLocal(31405, (fileFlags & 4096) != 0);
      reader.readRecord(fileFlags & 512, 31025);
      if ((fileFlags & 1024) != 0) {
         new ClassId(imageReader.readBytes(16));
         imageReader.align();
         long ovtLength = imageReader.readInt();
         if (ovtLength < 0L || ovtLength > Integer.MAX_VALUE) {
            throw new IllegalStateException("Invalid data length: " + ovtLength);
         }

         byte[] ovtBytes = imageReader.readBytes((int)ovtLength);
         this.attributes.setLocal(31505, ovtBytes);
      }
   }

   @Override
   public final int computeType() {
      return 11;
   }
}
