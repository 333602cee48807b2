/*
 * An ASN.1 primitive holding raw bytes that reads them back as Latin-1 text. Its encoded length
 * adds one byte and the count that StreamUtils3.byteCount gives for the content length to the
 * content itself. Encoding writes tag 26 through the DerWriter. Equality and hashing use the byte
 * contents.
 */
package app.core;

import java.io.IOException;

public final class OctetString extends app.core.Asn1Primitive implements app.core.TextValue
{

   @Override
   public final int encodedLength()
   {
      return (app.core.StreamUtils3.byteCount(bytes.length) + 1 + bytes.length);
   }

   @Override
   public final void encode(app.core.DerWriter der)
      throws IOException
   {
      der.writeShortTagBytes(26, bytes);
   }

   @Override
   public final boolean asn1Equals(app.core.Asn1Primitive other)
   {
      // Only another instance of this class can be equal, and then only when ByteArrays.areEqual
      // reports matching contents.
      if (!(other instanceof OctetString))
         return false;
      else
         return app.core.ByteArrays.areEqual(bytes, ((OctetString) other).bytes);
   }

   @Override
   public final String toString()
   {
      return getText();
   }

   @Override
   public final String getText()
   {
      return app.core.StringUtil.decodeLatin1(bytes);
   }

   @Override
   public final boolean isConstructed()
   {
      return false;
   }

   @Override
   public final int hashCode()
   {
      return app.core.ByteArrays.computeHash(bytes);
   }

   /**
    * The array is kept by reference from the constructor without a copy, so a caller's later
    * changes show up in the text, hash and encoding.
    */
   public byte bytes[];

   public OctetString(byte bytes[])
   {
      this.bytes = bytes;
   }
}
