/*
 * Known-answer test for EcdhAltAgreement. It derives a second key pair from the fixed test pair
 * and computes the shared secret from the first private key and the second public key. It then
 * compares the result with a fixed value.
 */
package app.core;

import java.math.BigInteger;

public final class EcdhAltTestTask extends app.core.ParseCallback {
   public final app.core.EcTestVectors.EcdhAltTest outer;

   public EcdhAltTestTask(app.core.EcTestVectors.EcdhAltTest outer) {
      super();
      this.outer = outer;
   }

   @Override
   public final void accept(Object obj) throws Exception {
      EcdhAltAgreement dh = (EcdhAltAgreement)obj;
      HaPair p1 = EcTestVectors.generateTestKeyPair();
      HaPair p2 = EcTestVectors.derivePair(p1);
      // setPrivateKey must come before calculateSecret; the secret pairs p1's private key with
      // p2's public key.
      dh.setPrivateKey(p1.getSecond());
      BigInteger expected = dh.calculateSecret(p2.getFirst());
      // EcdhTestTask checks against the same value, so both agreement engines must give an
      // identical secret for these inputs.
      BigInteger expectedKnown = new BigInteger("cad5c428ea0645794bc5634549e08a3ed563bd0cf32e909862e08b41d4b6fc17", 16);
      if (!expectedKnown.equals(expected)) {
         ParseCallback.fail("KAT ECDH agreement not verified");
      }

   }
}
