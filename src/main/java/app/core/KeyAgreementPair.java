/*
 * Bundles a static key, an ephemeral private key and its public key for a key agreement. The three
 * must share equal domain parameters, and the constructors enforce this. The short constructor
 * derives the public key from the ephemeral key's parameters before delegating.
 */
package app.core;

public final class KeyAgreementPair implements KeyPairMarker {
    public PublicKeyParameters ephemeralPublicKey;
    public BigIntegerValue ephemeralKey;
    public BigIntegerValue staticKey;

    public KeyAgreementPair(BigIntegerValue staticKey, BigIntegerValue e) {
        // The public value is Q raised to the private value, modulo P. For example, with P=23, Q=5
        // and private value 6, it is 5^6 mod 23 = 8.
        this(staticKey, e,
                new PublicKeyParameters(e.getStream().getQ().modPow(e.getValue5(), e.getStream().getP()), e.getStream()));
    }

    public final PublicKeyParameters getEphemeralPublicKey() {
        return ephemeralPublicKey;
    }

    public final BigIntegerValue getEphemeralKey() {
        return ephemeralKey;
    }

    public final BigIntegerValue getStaticKey() {
        return staticKey;
    }

    public KeyAgreementPair(BigIntegerValue staticKey, BigIntegerValue e, PublicKeyParameters publicKey) {
        this.staticKey = staticKey;
        ephemeralKey = e;
        ephemeralPublicKey = publicKey;
        // The fields are assigned before this check, and the parameters are compared with equals.
        // A mismatch in either pair throws.
        if (!staticKey.getStream().equals(e.getStream())
                || !staticKey.getStream().equals(publicKey.getStream()))
            throw new MalformedInputException("Static and ephemeral keys have different domain parameters");

    }
}
