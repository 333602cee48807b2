/*
 * Pulls the embedded font bytes out of an EOT container. decodeEot checks the stated total size,
 * accepts only three version values and reads a flags word. It then steps over header fields whose
 * presence depends on the version, checks the magic value, and requires the font data to end
 * exactly at the end of the buffer. The payload is un-XORed when flag 0x10000000 is set and
 * unpacked by MtxCodec when flag 4 is set. decodeEotSafe returns null in place of any exception.
 */
package app.core;

/**
 * A specialized decoder for EOT fonts.
 */
public final class EotDecoder {

   private static final int EOT_CURRENT_VERSION = 131074;

   private static final int EOT_OLD_VERSION = 65536;

   private static final int EOT_VERION_1 = 131073;

   private static final int EOT_MAGIC_NUMBER = 20556;

   private static final int XOR_KEY = 80;

   public static void unXorBytes(final byte[] prfbytes) {
      for (int v = 0; v < prfbytes.length; v++) {
         // Works in place on the caller's array, so the masked input is overwritten.
         prfbytes[v] = (byte) ((prfbytes[v] & 0xFF) ^ XOR_KEY);
      }
   }

   public static byte[] decodeEotSafe(byte[] data) throws Exception {
      // Any failure, including a size, version or magic mismatch, gives null, the same result as
      // null or empty input.
      try {
         return decodeEot(data);
      } catch (Exception e) {
         return null;
      }
   }

   public static byte[] decodeEot(byte[] data) throws Exception {
      if (data == null || data.length == 0)
         return null;
      final ByteBuffer2 s = new ByteBuffer2(data);
      final BinaryReader reader = new BinaryReader(s);
      try {
         // the first field holds the size of the whole file
         final long eotSize = reader.readUInt32() & 0xFFFFFFFFL;
         // The header's own size must equal the whole buffer, so a truncated or padded file is
         // rejected before anything else is read.
         if (eotSize != reader.getStream().getLength()) {
            throw new IllegalStateException("The EOT file is not valid.");
         }
         final int fontDataSize = reader.readUInt32();
         final int version = reader.readInt32();
         int knownVersion;
         switch (version) {
         case EOT_CURRENT_VERSION:
         case EOT_OLD_VERSION:
         case EOT_VERION_1:
            knownVersion = version;
            break;
         default:
            knownVersion = 0;
         }
         // Reached only for an unrecognised version, since each accepted value is non-zero.
         if (knownVersion == 0) {
            throw new IllegalStateException("Unsupported EOT version.");
         }
         final int flags = reader.readInt32();
         boolean compress = BitUtil.anyBitsSet(flags, 4);
         boolean xor = BitUtil.anyBitsSet(flags, 0x10000000);
         // Moves past the 18 bytes before the magic field, using the stream's writeLong with the
         // current position plus the count, the same way each later skip works.
         reader.getStream().writeLong(reader.getStream().getPosition() + 18);
         final int fontMagic = reader.readUInt16();
         if (fontMagic != EOT_MAGIC_NUMBER) {
            throw new IllegalStateException("The EOT file is not valid.");
         }
         // Skip 46 fixed-size header bytes
         reader.getStream().writeLong(reader.getStream().getPosition() + 46);
         // Each name field is a 16-bit length, masked to unsigned, followed by that many bytes.
         // The extra 2 skips the two bytes that follow the first three names. For example, a
         // length of 10 moves the position forward by 12.
         final short fontFamilyLength = reader.readInt16();
         reader.getStream().writeLong(reader.getStream().getPosition() + (fontFamilyLength & 0xFFFF) + 2);
         final short fontSubfamilyLength = reader.readInt16();
         reader.getStream().writeLong(reader.getStream().getPosition() + (fontSubfamilyLength & 0xFFFF) + 2);
         final short fontVersionLength = reader.readInt16();
         reader.getStream().writeLong(reader.getStream().getPosition() + (fontVersionLength & 0xFFFF) + 2);
         final short fontFullNameLength = reader.readInt16();
         reader.getStream().writeLong(reader.getStream().getPosition() + (fontFullNameLength & 0xFFFF));
         // Only these two versions carry the extra length-prefixed string after a two-byte gap.
         if (((knownVersion == EOT_VERION_1) || (knownVersion == EOT_CURRENT_VERSION))) {
            reader.getStream().writeLong(reader.getStream().getPosition() + 2);
            final short rootStringLength = reader.readInt16();
            reader.getStream().writeLong(reader.getStream().getPosition() + (rootStringLength & 0xFFFF));
         }

         // Only the current version has these further blocks: 10 bytes, a 16-bit-prefixed block, 4
         // bytes, then a block with a 32-bit unsigned length.
         if ((knownVersion == EOT_CURRENT_VERSION)) {
            reader.getStream().writeLong(reader.getStream().getPosition() + 10);
            final short dataLength = reader.readInt16();
            reader.getStream().writeLong(reader.getStream().getPosition() + (dataLength & 0xFFFF));
            reader.getStream().writeLong(reader.getStream().getPosition() + 4);
            final int padding2 = reader.readUInt32();
            reader.getStream().writeLong(reader.getStream().getPosition() + (padding2 & 0xFFFFFFFFL));
         }
         // The font data must run to the last byte of the buffer. With a 200-byte header and a
         // fontDataSize of 800, the length must be exactly 1000.
         final long total_size = reader.getStream().getPosition() + (fontDataSize & 0xFFFFFFFFL);
         if (total_size != reader.getStream().getLength()) {
            throw new IllegalStateException("The EOT file is not valid.");
         }
         final byte[] eo = reader.readBytes((int) (fontDataSize & 0xFFFFFFFFL));
         // Unmasking comes before decompression, so the unpacker receives the plain packed bytes.
         if (xor)
            unXorBytes(eo);
         if (compress)
            return MtxCodec.unpackMtx(eo);
         return eo;
      } finally {
         // Closes the reader on every path, including the exceptions thrown above.
         reader.close();
      }
   }

}
