package app.core;

/**
 * Decodes text of a single-byte code page.
 */
public final class SingleByteDecoder extends CodePageDecoder {
   public final StringEncoder encoding;

   public SingleByteDecoder(StringEncoder encoding) {
      this.encoding = encoding;
   }

   /**
    * Every byte becomes the character the code page maps it to.
    */
   @Override
   public final String decodeStrict(byte[] data) {
      return encoding.getString(data);
   }

   /**
    * A single-byte code page maps every byte, so lenient decoding gives the same text.
    */
   @Override
   public final String decodeLenient(byte[] data) {
      return encoding.getString(data);
   }

   @Override
   public final int charCount(int value) {
      // Every character takes one byte.
      return 1;
   }
}
