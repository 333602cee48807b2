package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.StringEncoder;

/**
 * Helpers for strings stored as two bytes per character followed by a two-byte terminator.
 */
public final class BinaryStrings {

   /**
    * Shared by every call, so replacing it changes the encoding for all readers and writers.
    */
   public static StringEncoder codec = StringEncoder.getUnicode();

   // The byte count includes a two-byte terminator, which is not decoded.
   public static String readString(BinaryReader reader, int count) throws Exception {
      String result;
      // A zero count reads no bytes from the reader.
      if (count == 0) {
         result = "";
      } else {
         byte[] bytes = reader.readBytes(count);
         // The terminator is dropped: a count of 6 decodes 4 bytes.
         result = codec.getStringRange(bytes, 0, count - 2);
      }

      return result;
   }

   // Writes two bytes per character plus a two-byte terminator and returns the byte count.
   public static int writeString(String value, BinaryWriter writer) throws Exception {
      // For "ab" this is (2 + 1) * 2 = 6 bytes.
      int byteLength = (value.length() + 1) * 2;
      byte[] bytes = new byte[byteLength];
      // Only the character bytes are written here; the last two stay as the zeros of a new array
      // and form the terminator.
      codec.encodeInto(value, value.length(), bytes, 0);
      writer.writeBytes(bytes);
      return byteLength;
   }
}
