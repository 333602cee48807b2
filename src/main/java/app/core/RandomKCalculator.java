package app.core;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Draws the per-signature secret k of DSA and ECDSA uniformly from [1, n - 1].
 */
public final class RandomKCalculator implements ComputedStyle {
    public BigInteger n;
    public SecureRandom random;

    public RandomKCalculator() {
    }

    /**
     * n is the group order; a null random falls back to a new SecureRandom.
     */
    public final void init(BigInteger n, SecureRandom random) {
        this.n = n;
        this.random = random != null ? random : new SecureRandom();
    }

    /**
     * Candidates of n's bit length are drawn until one is neither zero nor at least n.
     */
    public final BigInteger nextK() {
        int bitLength = n.bitLength();
        BigInteger k;
        do {
            k = new BigInteger(bitLength, random);
        } while (k.signum() == 0 || k.compareTo(n) >= 0);
        return k;
    }
}
