package app.core;

import java.math.BigInteger;

/**
 * Base of an RSA key: the algorithm it is for, the algorithm identifier it was read with, and
 * the modulus. dispose forgets the modulus once the key is no longer needed.
 */
public abstract class BasePublicKey implements BorderStyleBase {
    public final ResourceKey algorithm;
    public final PairSequence algorithmId;
    public BigInteger modulus;

    public BasePublicKey(ResourceKey algorithm, PairSequence algorithmId, BigInteger modulus) {
        this.algorithm = algorithm;
        this.algorithmId = algorithmId;
        this.modulus = modulus;
    }

    /**
     * Checks an RSA public key and returns its modulus: the modulus must be positive and odd, and
     * the exponent odd and greater than 1.
     */
    public static BigInteger checkRsaKey(BigInteger modulus, BigInteger exponent) {
        if (modulus.signum() <= 0 || !modulus.testBit(0)) {
            throw new IllegalArgumentException("RSA modulus is not odd");
        }
        if (exponent.compareTo(BigInteger.ONE) <= 0 || !exponent.testBit(0)) {
            throw new IllegalArgumentException("RSA publicExponent is not odd");
        }
        return modulus;
    }

    @Override
    public final ResourceKey getKeyParams() {
        return algorithm;
    }

    public final PairSequence getAlgorithmId() {
        return algorithmId;
    }

    public final BigInteger getModulus() {
        return modulus;
    }

    public final void dispose() {
        modulus = null;
    }
}
