/*
 * SHAKE extendable-output digest at 128- or 256-bit strength, built on the shared sponge. doFinal
 * squeezes getDigestSize() bytes.
 */
package app.core;

public final class ShakeDigest extends SpongeDigest implements ByteUpdatable {
   public ShakeDigest(int bitLength) {
      super(checkBitLength(bitLength));
   }

   /**
    * Rejects every other length before the superclass constructor runs.
    */
   private static int checkBitLength(int bitLength) {
      if (bitLength != 128 && bitLength != 256) {
         throw new IllegalArgumentException("'bitLength' " + bitLength + " not supported for SHAKE");
      }
      return bitLength;
   }

   @Override
   public final String getAlgorithmName() {
      return "SHAKE" + this.outputLength;
   }

   @Override
   public final int doFinal(byte[] out, int outOffset) {
      int length = this.getDigestSize();
      // append the SHAKE suffix bits before squeezing starts
      if (!this.squeezing) {
         // Guarded by squeezing, so a second doFinal keeps squeezing output without absorbing the
         // suffix again.
         this.absorbBits(new byte[]{15}, 0, 4L);
      }

      // The squeeze length is given in bits, so the byte count is multiplied by 8.
      this.squeeze(out, outOffset, (long)length * 8L);
      return length;
   }
}
