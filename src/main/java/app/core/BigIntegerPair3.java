/*
 * Holds two non-negative integers, each read from an unsigned big-endian byte array; getFirst
 * returns the first.
 */
package app.core;

import java.math.BigInteger;

public final class BigIntegerPair3 {
    public BigInteger first;
    public BigInteger second;

    public BigIntegerPair3(byte[] rs, byte[] rsLength) {
        first = new BigInteger(1, rs);
        second = new BigInteger(1, rsLength);
    }

    public final BigInteger getFirst() {
        return first;
    }
}
