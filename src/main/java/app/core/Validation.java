package app.core;

import java.math.BigInteger;

/**
 * Checks of public key values against their domain parameters.
 */
public final class Validation {

    public static final BigInteger TWO = BigInteger.valueOf(2);

    /**
     * A DSA public value y must lie in [2, p - 2] and belong to the subgroup of order q, so
     * y^q mod p is 1. The parameters hold p, q, g as s, t, r. Without parameters y is returned as is.
     */
    public static BigInteger checkValue(SignatureValue params, BigInteger y) {
        if (params == null) {
            return y;
        }
        BigInteger p = params.getS();
        BigInteger q = params.getT();
        if (y.compareTo(TWO) < 0 || y.compareTo(p.subtract(TWO)) > 0) {
            throw new IllegalArgumentException("y value out of range");
        }
        if (!y.modPow(q, p).equals(BigInteger.ONE)) {
            throw new IllegalArgumentException("y value does not appear to be in correct group");
        }
        return y;
    }
}
