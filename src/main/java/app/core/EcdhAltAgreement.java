package app.core;

import java.math.BigInteger;

/**
 * Plain Elliptic Curve Diffie-Hellman (ECDH) key agreement: the shared secret is the x coordinate
 * of the private value times the other party's public point. EcdhAgreement is the cofactor
 * variant; on curves with cofactor 1 both give the same secret.
 */
public final class EcdhAltAgreement {

    public BigIntParams privateKey;

    /**
     * ecKey must be a BigIntParams, or a ClassCastException is thrown.
     */
    public final void setPrivateKey(KeyPairMarker ecKey) {
        privateKey = (BigIntParams) ecKey;
    }

    /**
     * pubKey must be a PublicKeyParams with the same domain parameters as the private key, or the
     * call throws.
     */
    public final BigInteger calculateSecret(KeyPairMarker pubKey) {
        PublicKeyParams pub = (PublicKeyParams) pubKey;
        if (!pub.getParameters().equals(privateKey.getParameters())) {
            throw new MalformedInputException("ECDH public key has wrong domain parameters");
        }
        CurvePoint p = pub.getPoint().multiply(privateKey.getSecret()).normalize();
        if (p.isInfinity()) {
            throw new IllegalStateException("Infinity is not a valid agreement value for ECDH");
        }
        return p.getAffineXCoord().toBigInteger();
    }
}
