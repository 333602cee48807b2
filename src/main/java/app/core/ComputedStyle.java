package app.core;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Computes the per-signature secret k of DSA and ECDSA signers.
 */
public interface ComputedStyle {
    /** Prepares for values below the group order n, drawn from random where needed. */
    void init(BigInteger n, SecureRandom random);

    /** The next k, from 1 to n - 1. */
    BigInteger nextK();
}
