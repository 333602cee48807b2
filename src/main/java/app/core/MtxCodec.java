/*
 * Packs font data into a three-block container and unpacks it again. packMtx splits the font into
 * three parts with TableSubsetter, encodes each one, and writes a 10-byte header followed by the
 * blocks. The header holds version 3, a 24-bit field, and the absolute offsets of the second and
 * third blocks. unpackMtx checks the version and offsets, slices the three blocks by those
 * offsets, decodes them and hands them to FontTransformer to rebuild the font. Both methods close
 * their buffer in finally, including on early return or exception.
 */
package app.core;

public final class MtxCodec {
   public static byte[] packMtx(byte[] fontData) throws Exception {
      ByteBuffer2 buffer = new ByteBuffer2();

      try {
         OutputWriter2 writer = new OutputWriter2(buffer);
         writer.writeByte((byte) 3);
         // unpackMtx reads this field and discards it.
         writer.writeInt24(16777215);
         GlyfTableData parts = TableSubsetter.subsetFont(fontData);
         if (parts == null) {
            // If the font cannot be split, the result is null rather than a header-only array.
            return null;
         } else {
            byte[] firstBlock = LineStyleWriter.encode(parts.getFirstPart());
            byte[] secondBlock = LineStyleWriter.encode(parts.getSecondPart());
            byte[] thirdBlock = LineStyleWriter.encode(parts.getThirdPart());
            // The header takes 10 bytes: version plus three 24-bit values.
            int secondOffset = firstBlock.length + 10;
            // Example: a 100-byte first block and a 50-byte second block give a second offset of
            // 110 and a third offset of 160.
            int thirdOffset = secondBlock.length + secondOffset;
            writer.writeInt24(secondOffset);
            writer.writeInt24(thirdOffset);
            writer.writeBytes(firstBlock);
            writer.writeBytes(secondBlock);
            writer.writeBytes(thirdBlock);
            return buffer.toByteArray();
         }
      } finally {
         buffer.close();
      }
   }

   public static byte[] unpackMtx(byte[] data) throws Exception {
      ByteBuffer2 buffer = new ByteBuffer2(data);

      try {
         BinaryReader2 reader = new BinaryReader2(buffer);
         if ((short) (reader.readByte() & 0xff) != 3) {
            throw new IllegalStateException("Unsupported MTX version.");
         }

         // Skips the 24-bit field that packMtx writes after the version.
         reader.readUInt24();
         int secondOffset = reader.readUInt24();
         int thirdOffset = reader.readUInt24();
         // Offsets must be ordered, and the third block must start inside the data; otherwise the
         // data is rejected before any slicing.
         if (secondOffset > thirdOffset || thirdOffset >= data.length) {
            throw new IllegalStateException("The MTX data is not valid.");
         }

         // Offsets count from the start of the data. After the 10-byte header the position is 10,
         // so the first block is secondOffset - 10 bytes long and the third block takes the rest.
         byte[] firstBlock = reader.readBytes(secondOffset - (int) buffer.getPosition());
         byte[] secondBlock = reader.readBytes(thirdOffset - (int) buffer.getPosition());
         byte[] thirdBlock = reader.readBytes(data.length - (int) buffer.getPosition());
         return FontTransformer.transformFont(MtxBlockCodec.decode(firstBlock), MtxBlockCodec.decode(secondBlock), MtxBlockCodec.decode(thirdBlock));
      } finally {
         buffer.close();
      }
   }
}
