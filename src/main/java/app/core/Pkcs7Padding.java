/*
 * Adds and checks PKCS#7-style padding, in which every padding byte holds the count of padding
 * bytes. init ignores its random source.
 */
package app.core;

import java.security.SecureRandom;

public final class Pkcs7Padding implements CipherEngine {
   @Override
   public final void init(SecureRandom random) throws IllegalArgumentException {
   }

   @Override
   public final int encryptBlock(byte[] block, int offset) {
      // For example, a 16-byte block with offset 13 gets three bytes of value 3, and the method
      // returns 3.
      byte padding = (byte)(block.length - offset);
      int i = offset;

      while (i < block.length) {
         block[i++] = padding;
      }

      return padding;
   }

   @Override
   public final int decryptBlock(byte[] buf) throws TextOperand {
      // The last byte gives the pad count. A count of 0, or one above the buffer length, fails.
      // Each of the last count bytes must equal it: a 16-byte buffer ending in 4 needs bytes 12 to
      // 15 all set to 4.
      int count = buf[buf.length - 1] & 255;
      byte code = (byte)count;
      int fail = count > buf.length ? 1 : 0;
      int fail2 = count == 0 ? fail | 1 : fail;

      // Checks every byte so the timing does not depend on where the padding breaks
      for (int index = 0; index < buf.length; index++) {
         fail2 |= ((buf[index] == code ? 0 : 1) & (buf.length - index > count ? 0 : 1)) & 1;
      }

      if (fail2 != 0) {
         throw new TextOperand("pad block corrupted");
      } else {
         return count;
      }
   }
}
