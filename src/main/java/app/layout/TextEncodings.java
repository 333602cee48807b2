/*
 * Chooses between the Unicode encoder and code page 1252, and sizes NUL-terminated strings.
 */
package app.layout;

import app.core.StringEncoder;

public final class TextEncodings {
   public static StringEncoder defaultCharset = StringEncoder.getUnicode();
   public static StringEncoder legacyCharset = StringEncoder.forCodePage(1252);

   public static int charCountWithNul(String value) {
      return value.length() + 1;
   }

   /**
    * Counts two bytes per char plus a two-byte terminator, e.g. "abc" gives 8, while
    * charCountWithNul gives 4.
    */
   public static int byteCountWithNul(String value) {
      return (value.length() + 1) * 2;
   }

   public static StringEncoder encodingFor(boolean unicode) {
      return unicode ? defaultCharset : legacyCharset;
   }
}
