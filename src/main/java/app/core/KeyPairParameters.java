/*
 * Holds a static and an ephemeral public key that must share domain parameters. The constructor
 * enforces this once, and the getters return the stored references.
 */
package app.core;

public final class KeyPairParameters implements KeyPairMarker {
   public PublicKeyParameters staticKey;
   public PublicKeyParameters ephemeralKey;

   /**
    * Rejects keys whose domain parameters differ. A null key fails on getStream.
    */
   public KeyPairParameters(PublicKeyParameters staticKey, PublicKeyParameters ephemeralKey) {
      this.staticKey = staticKey;
      this.ephemeralKey = ephemeralKey;
      // The match is decided by equals on the two getStream results; a mismatch throws
      // MalformedInputException after both fields are already set.
      if (!staticKey.getStream().equals(ephemeralKey.getStream())) {
         throw new MalformedInputException("Static and ephemeral keys have different domain parameters");
      }
   }

   public final PublicKeyParameters getStaticKey() {
      return this.staticKey;
   }

   public final PublicKeyParameters getEphemeralKey() {
      return this.ephemeralKey;
   }
}
