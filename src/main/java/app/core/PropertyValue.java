package app.core;

import java.math.BigInteger;

/**
 * Plain Diffie-Hellman key agreement over a prime field: the secret is the other party's public
 * value raised to the local private value modulo P.
 */
public final class PropertyValue {
    public BigIntegerValue privateKey;

    public final void setPrivateValue(KeyPairMarker privateKey) {
        // Any other KeyPairMarker type throws ClassCastException.
        this.privateKey = (BigIntegerValue) privateKey;
    }

    public final BigInteger computeSecret(KeyPairMarker publicKey) {
        PublicKeyParameters remote = (PublicKeyParameters) publicKey;
        if (!privateKey.getStream().equals(remote.getStream())) {
            throw new MalformedInputException("Diffie-Hellman public key has wrong domain parameters");
        }
        BigInteger p = privateKey.getStream().getP();
        BigInteger y = remote.getY();
        // 0, 1 and P - 1 (and anything outside the field) would give a trivial secret.
        if (y == null || y.compareTo(BigInteger.ONE) <= 0 || y.compareTo(p.subtract(BigInteger.ONE)) >= 0) {
            throw new IllegalArgumentException("Diffie-Hellman public key is weak");
        }
        BigInteger result = y.modPow(privateKey.getValue5(), p);
        if (result.equals(BigInteger.ONE)) {
            throw new IllegalStateException("1 is not a valid agreement value for Diffie-Hellman");
        }
        return result;
    }
}
