/*
 * Sign-then-verify test for DsaSigner on the fixed P-256 key pair. A fixed message is signed with
 * the private key, with a fixed BigIntFieldElement in the random-source slot. The signer is then
 * re-initialized with the public key to verify the pair it produced.
 */
package app.core;

import java.math.BigInteger;

public final class EcdsaTestTask extends app.core.ParseCallback {
   public final app.core.EcTestVectors.EcdsaTest outer;

   public EcdsaTestTask(app.core.EcTestVectors.EcdsaTest outer) {
      super();
      this.outer = outer;
   }

   @Override
   public final void accept(Object obj) throws Exception {
      DsaSigner signer = (DsaSigner)obj;
      HaPair keyPair = EcTestVectors.generateTestKeyPair();
      // Passed where ParametersWithRandom takes its random source, so signing does not draw from a
      // live random source here.
      BigIntFieldElement editState = new BigIntFieldElement("72546832179840998877302529996971396893172522460793442785601695562409154906335");
      byte[] message = HexCodec2.decodeHex("1BD4ED430B0F384B4E8D458EFF1A8A553286D7AC21CB2F6806172EF5F94A06AD");
      // true selects signing mode with the private key; the later init(false, ...) switches the
      // same signer to verification, so the two calls must stay in this order.
      signer.init(true, new ParametersWithRandom(keyPair.getSecond(), editState));
      BigInteger[] signature = signer.generateSignature(message);
      signer.init(false, keyPair.getFirst());
      // Only the round trip is checked; the signature values themselves are not compared with
      // fixed numbers.
      boolean verified = signer.verify(message, signature[0], signature[1]);
      if (!verified) {
         ParseCallback.fail("signature fails");
      }

   }
}
