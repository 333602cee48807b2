/*
 * Computes an elliptic-curve Diffie-Hellman shared secret with cofactor multiplication.
 * setPrivateKey must be called first. calculateSecret then checks the peer's domain parameters,
 * multiplies the peer point and returns the affine x coordinate.
 */
package app.core;

import java.math.BigInteger;

/**
 * The Elliptic Curve Diffie-Hellman (ECDH) key agreement.
 */
public final class EcdhAgreement {

    public BigIntParams privateKey;

    /**
     * The argument is cast to PublicKeyParams, so any other KeyPairMarker type fails with
     * ClassCastException.
     */
    public final BigInteger calculateSecret(KeyPairMarker pubKey) {
        PublicKeyParams pub = (PublicKeyParams) pubKey;

        // 保证公钥域参数与私钥一致
        if (!pub.getParameters().equals(privateKey.getParameters()))
            throw new MalformedInputException("ECCDH public key has wrong domain parameters");

        EcDomainParams params = pub.getParameters();
        // The scalar is h·d mod n. For example, with cofactor 4, secret 7 and order 11, the result
        // is 28 mod 11 = 6.
        BigInteger hd = params.getCofactor().multiply(privateKey.getSecret()).mod(params.getOrder());
        CurvePoint p = pub.getPoint().multiply(hd).normalize();
        BigInteger agr;
        if (p.isInfinity())
            throw new IllegalStateException("Infinity is not a valid agreement value for ECCDH");
        // Returns only the affine x coordinate, after normalization, as the shared secret.
        agr = p.getAffineXCoord().toBigInteger();

        return agr;
    }

    public final void setPrivateKey(KeyPairMarker ecKey) {
        // Cast to BigIntParams. The stored key is used as is by every later calculateSecret call.
        privateKey = (BigIntParams) ecKey;
    }
}
