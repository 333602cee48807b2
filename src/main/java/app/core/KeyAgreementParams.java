/*
 * Holds a static and an ephemeral public key, and construction throws MalformedInputException when
 * their domain parameters differ; a null key fails earlier, on the field access.
 */
package app.core;

public final class KeyAgreementParams
  implements KeyPairMarker
{
  public PublicKeyParams staticKey;
  public PublicKeyParams ephemeralKey;

  public KeyAgreementParams(PublicKeyParams staticKey, PublicKeyParams ephemeralKey)
  {
    this.staticKey = staticKey;
    this.ephemeralKey = ephemeralKey;
    
    if (!(staticKey.domainParameters.equals(ephemeralKey.domainParameters)))
      throw new MalformedInputException("Static and ephemeral keys have different domain parameters");
  }

  public final PublicKeyParams getStaticKey()
  {
    return this.staticKey;
  }

  public final PublicKeyParams getEphemeralKey()
  {
    return this.ephemeralKey;
  }
}
