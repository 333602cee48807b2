/*
 * Known-answer test for EcdhAgreement. It uses the fixed key pair, a pair derived from it, and a
 * fixed expected secret, and reports a failure through ParseCallback.fail when the computed secret
 * differs.
 */
package app.core;

import java.math.BigInteger;

public final class EcdhTestTask extends app.core.ParseCallback {
   public final app.core.EcTestVectors.EcdhTest outer;

   public EcdhTestTask(app.core.EcTestVectors.EcdhTest outer) {
      super();
      this.outer = outer;
   }

   @Override
   public final void accept(Object obj) throws Exception {
      EcdhAgreement dh = (EcdhAgreement)obj;
      HaPair p1 = EcTestVectors.generateTestKeyPair();
      HaPair p2 = EcTestVectors.derivePair(p1);
      // The order matters: the private key is set first, then the secret is computed against the
      // derived pair's public key.
      dh.setPrivateKey(p1.getSecond());
      BigInteger expected = dh.calculateSecret(p2.getFirst());
      // This must equal the value in EcdhAltTestTask, since both tasks feed identical keys to
      // their engines.
      BigInteger expectedKnown = new BigInteger("cad5c428ea0645794bc5634549e08a3ed563bd0cf32e909862e08b41d4b6fc17", 16);
      if (!expectedKnown.equals(expected)) {
         ParseCallback.fail("KAT ECDH agreement not verified");
      }

   }
}
