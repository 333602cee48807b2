package app.core;

import java.math.BigInteger;

/**
 * An element x of the prime field GF(q), kept reduced to 0..q-1. Every operation returns a new
 * element of the same field.
 */
public final class CompatibilitySetting {
    public final BigInteger q;
    public final BigInteger x;

    public CompatibilitySetting(BigInteger q, BigInteger x) {
        if (x == null || x.signum() < 0 || x.compareTo(q) >= 0) {
            throw new IllegalArgumentException("x value invalid in field element");
        }
        this.q = q;
        this.x = x;
    }

    public final BigInteger toBigInteger() {
        return x;
    }

    /** The bit length of the field order, which fixes the encoded size of every element. */
    public final int getFieldSize() {
        return q.bitLength();
    }

    public final boolean isZero() {
        return x.signum() == 0;
    }

    public final CompatibilitySetting add(CompatibilitySetting b) {
        return new CompatibilitySetting(q, x.add(b.x).mod(q));
    }

    public final CompatibilitySetting subtract(CompatibilitySetting b) {
        return new CompatibilitySetting(q, x.subtract(b.x).mod(q));
    }

    public final CompatibilitySetting multiply(CompatibilitySetting b) {
        return new CompatibilitySetting(q, x.multiply(b.x).mod(q));
    }

    /** Multiplies by a small integer, as the doubling and tripling formulas need. */
    public final CompatibilitySetting multiply(int k) {
        return new CompatibilitySetting(q, x.multiply(BigInteger.valueOf(k)).mod(q));
    }

    public final CompatibilitySetting divide(CompatibilitySetting b) {
        return multiply(b.invert());
    }

    public final CompatibilitySetting negate() {
        return new CompatibilitySetting(q, x.negate().mod(q));
    }

    public final CompatibilitySetting square() {
        return multiply(this);
    }

    /** The multiplicative inverse; zero has none and throws ArithmeticException. */
    public final CompatibilitySetting invert() {
        return new CompatibilitySetting(q, x.modInverse(q));
    }

    /**
     * A square root, or null when x is not a square in the field. Uses the one-exponent shortcut
     * for q = 3 mod 4 and Tonelli-Shanks otherwise.
     */
    public final CompatibilitySetting sqrt() {
        if (isZero() || x.equals(BigInteger.ONE)) {
            return this;
        }
        BigInteger one = BigInteger.ONE;
        BigInteger qMinusOne = q.subtract(one);
        // Euler's criterion: x is a square exactly when x^((q-1)/2) is 1.
        if (!x.modPow(qMinusOne.shiftRight(1), q).equals(one)) {
            return null;
        }
        if (q.testBit(0) && q.testBit(1)) {
            return new CompatibilitySetting(q, x.modPow(q.add(one).shiftRight(2), q));
        }
        int s = qMinusOne.getLowestSetBit();
        BigInteger t = qMinusOne.shiftRight(s);
        BigInteger z = BigInteger.valueOf(2);
        while (z.modPow(qMinusOne.shiftRight(1), q).equals(one)) {
            z = z.add(one);
        }
        BigInteger c = z.modPow(t, q);
        BigInteger r = x.modPow(t.add(one).shiftRight(1), q);
        BigInteger u = x.modPow(t, q);
        int m = s;
        while (!u.equals(one)) {
            int i = 0;
            BigInteger u2 = u;
            while (!u2.equals(one)) {
                u2 = u2.multiply(u2).mod(q);
                i++;
            }
            BigInteger b = c.modPow(one.shiftLeft(m - i - 1), q);
            r = r.multiply(b).mod(q);
            c = b.multiply(b).mod(q);
            u = u.multiply(c).mod(q);
            m = i;
        }
        return new CompatibilitySetting(q, r);
    }

    /** The big-endian bytes of x, left-padded with zeros to the byte size of the field. */
    public final byte[] getEncoded() {
        int size = (getFieldSize() + 7) / 8;
        byte[] bytes = x.toByteArray();
        byte[] result = new byte[size];
        int copy = Math.min(bytes.length, size);
        System.arraycopy(bytes, bytes.length - copy, result, size - copy, copy);
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CompatibilitySetting)) {
            return false;
        }
        CompatibilitySetting o = (CompatibilitySetting) other;
        return q.equals(o.q) && x.equals(o.x);
    }

    @Override
    public final int hashCode() {
        return q.hashCode() ^ x.hashCode();
    }
}
