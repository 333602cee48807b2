/*
 * Holds a DSA public value y together with the cipher parameters kept by the superclass. The
 * constructor parses y as an ASN.1 integer from the key info's parameters and checks it with
 * Validation.checkValue against those parameters. equals and hashCode both use y and the
 * parameters, so equal keys hash alike.
 */
package app.core;

import java.io.IOException;
import java.math.BigInteger;

public final class DsaPublicKey extends AbstractKeyedCipher implements PdfMarker {
   public BigInteger y;

   public DsaPublicKey(ResourceKey cipherParams, AlgorithmPair keyInfo) {
      super(cipherParams, keyInfo.getAlgorithm());
      this.y = Validation.checkValue(this.getCipherParams(), decodeY(keyInfo));
   }

   public static BigInteger decodeY(AlgorithmPair keyInfo) {
       Asn1Integer derInteger;
       try {
         derInteger = Asn1Integer.getInstance(keyInfo.parseParameters());
      } catch (IOException ex) {
         // Parse failures are raised as IllegalArgumentException, so callers only see an unchecked
         // exception.
         throw new IllegalArgumentException("invalid info structure in DSA public key");
      }

      return derInteger.getValue();
   }

    public final BigInteger getY() {
      return this.y;
   }

   @Override
   public final boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (!(o instanceof DsaPublicKey)) {
         return false;
      } else {
          DsaPublicKey other = (DsaPublicKey) o;
         if (this.getCipherParams() != null) {
            return this.y.equals(other.y) && this.getCipherParams().equals(other.getCipherParams());
         } else {
            // When the parameters are null, the other key matches only if its parameters are null
            // as well.
            return this.y.equals(other.y) && this.getCipherParams() == other.getCipherParams();
         }
      }
   }

   @Override
   public final int hashCode() {
      int hashCode = this.y.hashCode();
      if (this.getCipherParams() != null) {
         hashCode = hashCode * 31 + this.getCipherParams().hashCode();
      }

      return hashCode;
   }
}
