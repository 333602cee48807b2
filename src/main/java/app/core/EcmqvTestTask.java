/*
 * Known-answer test for MqvAgreement built entirely from the fixed test pair. Two derived pairs
 * supply the other side's public keys, the engine computes the agreement, and the result must
 * equal a fixed value.
 */
package app.core;

import java.math.BigInteger;

public final class EcmqvTestTask extends app.core.ParseCallback {
   public final app.core.EcTestVectors.EcmqvTest outer;

   public EcmqvTestTask(app.core.EcTestVectors.EcmqvTest outer) {
      super();
      this.outer = outer;
   }

   @Override
   public final void accept(Object obj) throws Exception {
      MqvAgreement mqv = (MqvAgreement)obj;
      HaPair initPair = EcTestVectors.generateTestKeyPair();
      // derivePair has no randomness, so partial1 and partial2 hold the same keys.
      HaPair partial1 = EcTestVectors.derivePair(initPair);
      HaPair partial2 = EcTestVectors.derivePair(initPair);
      // Both private slots of the ephemeral pair get the same fixed private key, so the expected
      // value depends only on generateTestKeyPair and derivePair.
      mqv.init(new EphemeralKeyPair((BigIntParams)initPair.getSecond(), (BigIntParams)initPair.getSecond()));
      KeyAgreementParams params = new KeyAgreementParams((PublicKeyParams)partial1.getFirst(), (PublicKeyParams)partial2.getFirst());
      BigInteger expected = mqv.calculateAgreement(params);
      // Changing the fixed key, deadBeef or the curve changes this value.
      BigInteger expectedKnown = new BigInteger("8cae3483c0d3dac87d1c1d32be8e7b7a3c1558bd01cb7e7bb37c1c81126b0f98", 16);
      if (!expectedKnown.equals(expected)) {
         ParseCallback.fail("KAT ECMQV agreement not verified");
      }

   }
}
