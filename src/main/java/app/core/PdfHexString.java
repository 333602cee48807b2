/*
 * Holds raw bytes as an ASN.1 primitive written under tag 12, which is UTF8String in ASN.1. The
 * text form is the bytes decoded as UTF-8. Equality and hashing go by byte content, and the object
 * is never constructed.
 */
package app.core;

import java.io.IOException;

public final class PdfHexString extends Asn1Primitive implements TextValue {
   public byte[] bytes;

   public PdfHexString(byte[] bytes) {
      this.bytes = bytes;
   }

   @Override
   public final String getText() {
      return StringUtil.decodeUtf8(this.bytes);
   }

   @Override
   public final int hashCode() {
      return ByteArrays.hashOf(this.bytes);
   }

   @Override
   public final int encodedLength() throws IOException {
      // Total size is the length field, plus one tag byte, plus the content. For example, 5
      // content bytes with a 1-byte length field give 7.
      return StreamUtils3.byteCount(this.bytes.length) + 1 + this.bytes.length;
   }

   @Override
   public final void encode(DerWriter writer) throws IOException {
      writer.writeShortTagBytes(12, this.bytes);
   }

   @Override
   public final boolean asn1Equals(Asn1Primitive other) {
      // Only another PdfHexString can compare equal, even if a different primitive holds the same
      // bytes.
      if (!(other instanceof PdfHexString)) {
         return false;
      } else {
         PdfHexString value = (PdfHexString) other;
         return ByteArrays.arraysEqual(this.bytes, value.bytes);
      }
   }

   @Override
   public final String toString() {
      return this.getText();
   }

   @Override
   public final boolean isConstructed() {
      return false;
   }
}
