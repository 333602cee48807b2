/*
 * Produces and checks DSA signatures. The key payload supplies the modulus p through getX, the
 * subgroup order q through getY and the generator g through getZ. init must run first, taking a
 * private key with a random source for signing, or a public key for verifying.
 */
package app.core;

import java.math.BigInteger;
import java.security.SecureRandom;

public final class DsaSigner2 implements SignatureVerifier2 {
   public NodeHolder params;
   public SecureRandom random;
   public final ComputedStyle kCalculator = new RandomKCalculator();

   public static BigInteger truncateToBitLength(BigInteger order, byte[] digest) {
        if (order.bitLength() >= digest.length * 8) {
            return new BigInteger(1, digest);
        } else {
            // Keeps the leftmost bitLength/8 whole bytes; for example, a 160-bit q with a 32-byte
            // digest uses the first 20 bytes.
            byte[] truncated = new byte[order.bitLength() / 8];
            System.arraycopy(digest, 0, truncated, 0, truncated.length);
            BigInteger value = new BigInteger(1, truncated);
            return value;
        }
    }

   public final void init(boolean forSigning, KeyPairMarker params) {
      if (forSigning) {
         if (!(params instanceof ParametersWithRandom)) {
            throw new IllegalArgumentException("No random provided where one required.");
         }
        ParametersWithRandom withRandom = (ParametersWithRandom) params;
         this.random = withRandom.getRandom();
         this.params = (PrivateValue) withRandom.getParameters();
      } else {
         this.params = (PublicValue)params;
      }
   }

   public final BigInteger[] generateSignature(byte[] digest) {
      JacobianPoint payload = this.params.getPayload();
      BigInteger order = truncateToBitLength(payload.getY(), digest);
        this.kCalculator.init(payload.getY(), this.random);
        BigInteger candidate = this.kCalculator.nextK();
         // The multiplier is a 7-bit random value plus 128, so it lies in 128..255. Because g^q is
         // 1 mod p, k plus a multiple of q yields the same r as k itself.
         byte randomBits = 7;
         final int randomMultiplierOffset = 128;
         SecureRandom localRandom = this.random;
         // Blind k with a random multiple of the group order before exponentiation
         BigInteger blindedK = candidate.add(new BigInteger(randomBits, localRandom).add(BigInteger.valueOf((long) randomMultiplierOffset)).multiply(payload.getY()));
         
         BigInteger baseValue = payload.getZ();
      BigInteger strippedSignature = baseValue.modPow(blindedK, payload.getX()).mod(payload.getY());
      // Computes s = k^-1 (e + x r) mod q using the unblinded k.
      BigInteger message = candidate.modInverse(payload.getY()).multiply(order.add(((PrivateValue)this.params).getValue8().multiply(strippedSignature))).mod(payload.getY());
      return new BigInteger[]{strippedSignature, message};
   }

   @Override
   public final boolean verify(byte[] digest, BigInteger secondPart, BigInteger firstPart) {
      JacobianPoint payload = this.params.getPayload();
      BigInteger order = truncateToBitLength(payload.getY(), digest);
       BigInteger zero = BigInteger.valueOf(0L);
      // Both parts must lie strictly between 0 and q, which also keeps modInverse below from being
      // called on a zero s.
      if (zero.compareTo(secondPart) < 0 && payload.getY().compareTo(secondPart) > 0 && zero.compareTo(firstPart) < 0 && payload.getY().compareTo(firstPart) > 0) {
         BigInteger w = firstPart.modInverse(payload.getY());
         BigInteger u1 = order.multiply(w).mod(payload.getY());
         BigInteger u2 = secondPart.multiply(w).mod(payload.getY());
         // Computes v = ((g^u1 · y^u2) mod p) mod q; a valid signature reproduces r, which arrives
         // as secondPart.
         BigInteger v = payload.getZ().modPow(u1, payload.getX()).multiply(((PublicValue)this.params).getValue8().modPow(u2, payload.getX())).mod(payload.getX()).mod(payload.getY());
         return v.equals(secondPart);
      } else {
         return false;
      }
   }
}
