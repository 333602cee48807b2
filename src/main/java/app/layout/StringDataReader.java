/*
 * Static helpers that read strings from a BinaryReader in several layouts. These are int-prefixed
 * UTF-16 strings counted in characters or in bytes, code-page strings, fixed-size ASCII or UTF-16
 * blocks, fixed-size blocks with a 16-bit count, and byte- or short-prefixed flagged strings.
 * Every method except readFlaggedString reads through readBytesChecked. That method rejects a
 * negative or oversized count, or one the stream cannot supply, before reading any bytes.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.StreamUtils2;
import app.core.StringEncoder;

public final class StringDataReader {

   public static String readLengthPrefixedString(BinaryReader mr) throws Exception {
      int charCount = mr.readInt();
      // The bound keeps 2 * charCount within int range. For example, 10 characters become 20
      // bytes.
      if (charCount < 0 || charCount > Integer.MAX_VALUE / 2) {
         throw new IllegalStateException("String length exceeds the available data.");
      }

      int length = 2 * charCount;
      return readUtf16String(mr, length);
   }

   public static String readStringOfLength(BinaryReader mr) throws Exception {
      int length = mr.readInt();
      return readUtf16String(mr, length);
   }

   public static String readStringWithCharset(BinaryReader mr, int startOffset) throws Exception {
      // The int read here becomes readStringWithEncoding's startOffset, used as a byte count. This
      // method's startOffset becomes its blockStart, the code page passed to
      // StringEncoder.forCodePage.
      int length = mr.readInt();
      return readStringWithEncoding(mr, length, startOffset);
   }

   public static String readAsciiString(BinaryReader mr, int size) throws Exception {
      if (size == 0) {
         return "";
      } else {
         byte[] bytes = readBytesChecked(mr, size);
         // The block's final byte is read but not decoded: size 6 reads six bytes and decodes the
         // first five.
         int length = size - 1;
         return TextEncodings.encodingFor(false).getStringRange(bytes, 0, length);
      }
   }

   public static String readUtf16String(BinaryReader mr, int size) throws Exception {
      if (size == 0) {
         return "";
      } else {
         byte[] bytes = readBytesChecked(mr, size);
         // The final two-byte unit is read but not decoded: size 8 reads eight bytes and decodes
         // the first six, which are three characters.
         int length = size - 2;
         return TextEncodings.encodingFor(true).getStringRange(bytes, 0, length);
      }
   }

   public static String readSizedUtf16String(BinaryReader mr, int size) throws Exception {
      int position = (int)mr.getStream().getPosition();
      int charBytes = (mr.readShort() & 0xffff) * 2;
      int limit = size - 2;
      // The 16-bit character count is capped by the block size. For example, size 20 with a count
      // of 12 characters (24 bytes) decodes only 18 bytes.
      int count = Math.min(charBytes, limit);
      byte[] bytes = readBytesChecked(mr, count);
      String result = TextEncodings.encodingFor(true).getString(bytes);
      mr.getStream().writeLong(position + size);
      return result;
   }

   public static String readStringWithEncoding(BinaryReader mr, int startOffset, int blockStart) throws Exception {
      // Reads startOffset - 1 bytes, then consumes one more byte without decoding it. With
      // startOffset 0 the count is -1, and readBytesChecked throws.
      byte[] bytes = readBytesChecked(mr, (long)startOffset - 1L);
      mr.readByte();
      return StringEncoder.forCodePage(blockStart).getString(bytes);
   }

   public static String readFlaggedString(BinaryReader mr, boolean wide, boolean skipLength) throws Exception {
      if (wide) {
         // Wide mode reads a 16-bit character count. If the stream cannot supply the bytes, zero
         // bytes are read and an empty string is decoded instead of throwing.
         int length = (mr.readShort() & 0xffff) * 2;
         int count;
         if (!StreamUtils2.canRead(mr, length)) {
            count = 0;
         } else {
            count = length;
         }

         byte[] bytes = mr.readBytes(count);
         String result = TextEncodings.encodingFor(wide).getString(bytes);
         // skipLength consumes one trailing unit after the text: a short in wide mode and a byte
         // otherwise.
         if (skipLength) {
            mr.readShort();
         }

         return result;
      } else {
         // Narrow mode reads an unsigned byte as the byte count, from 0 to 255, with no
         // availability check.
         byte[] bytes = mr.readBytes(mr.readByte() & 255);
         String result = TextEncodings.encodingFor(wide).getString(bytes);
         if (skipLength) {
            mr.readByte();
         }

         return result;
      }
   }

   public static char[] readCharArray(BinaryReader mr, boolean wide, int size) throws Exception {
      byte[] bytes;
      if (wide) {
         // In wide mode size counts characters of two bytes each. The product is computed as a
         // long, so a large size reaches the range check instead of overflowing.
         bytes = readBytesChecked(mr, 2L * size);
      } else {
         bytes = readBytesChecked(mr, size);
      }

      return TextEncodings.encodingFor(wide).decodeToChars(bytes);
   }

   private static byte[] readBytesChecked(BinaryReader mr, long count) throws Exception {
      // Only after both checks pass is the cast of count to int exact and the read within the
      // data.
      if (count < 0L || count > Integer.MAX_VALUE || !StreamUtils2.canRead(mr, (int)count)) {
         throw new IllegalStateException("String length exceeds the available data.");
      }

      return mr.readBytes((int)count);
   }
}
