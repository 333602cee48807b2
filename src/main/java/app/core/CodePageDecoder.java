/*
 * Abstract decoder for byte text chosen by code page: forCodePage returns SymbolEncoding for code
 * page 2, and otherwise a table-driven single-byte decoder, passing 1252 as the default to the
 * table lookup.
 */
package app.core;

public abstract class CodePageDecoder {
   public static CodePageDecoder forCodePage(int codePage) {
      if (codePage == 2) {
         return new SymbolEncoding();
      } else {
         int resolved = CodePageTables.codePageOrDefault(codePage, 1252);
         return new SingleByteDecoder(StringEncoder.forCodePage(resolved));
      }
   }

   public abstract String decodeStrict(byte[] data);

   public abstract int charCount(int value);

   public abstract String decodeLenient(byte[] data);
}
