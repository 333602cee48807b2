package app.core;

/**
 * Lookup tables for window NAF multiplication.
 */
public final class WnafTables {
   /**
    * bitLengths[n] is the number of significant bits of n, for n from 0 to 255.
    */
   public static final byte[] bitLengths = new byte[256];

   static {
      for (int n = 1; n < bitLengths.length; n++) {
         bitLengths[n] = (byte) (32 - Integer.numberOfLeadingZeros(n));
      }
   }
}
