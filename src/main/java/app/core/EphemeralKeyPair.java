/*
 * Holds a static key, an ephemeral key and a third key derived from the ephemeral one, and
 * requires all three to share one set of domain parameters. The short constructor derives the
 * third key by multiplying the ephemeral parameters' generator by the ephemeral secret. It then
 * delegates to the full constructor, which stores the three keys and then checks their parameters.
 */
package app.core;

public final class EphemeralKeyPair implements KeyPairMarker
{
    public BigIntParams staticKey;
    public BigIntParams ephemeralKey;
    public PublicKeyParams privateKey;

    public EphemeralKeyPair(BigIntParams staticKey, BigIntParams ephemeralKey)
    {
        this(staticKey, ephemeralKey, new PublicKeyParams(ephemeralKey.parameters.getGenerator().multiply(ephemeralKey.secret), ephemeralKey.parameters));
    }

    public EphemeralKeyPair(BigIntParams staticKey, BigIntParams ephemeralKey, PublicKeyParams privateKey)
    {
        this.staticKey = staticKey;
        this.ephemeralKey = ephemeralKey;
        this.privateKey = privateKey;

        // Both checks compare against the static key's parameters; a mismatch throws
        // MalformedInputException after the fields are already assigned.
        if (!staticKey.parameters.equals(ephemeralKey.parameters) || !staticKey.parameters.equals(privateKey.domainParameters))
        {
            throw new MalformedInputException("Static and ephemeral keys have different domain parameters");
        }
    }

    public final PublicKeyParams getPrivateKey()
    {
        return this.privateKey;
    }

    public final BigIntParams getEphemeralKey()
    {
        return this.ephemeralKey;
    }

    public final BigIntParams getStaticKey()
    {
        return this.staticKey;
    }
}
