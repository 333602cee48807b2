package app.core;

import java.math.BigInteger;

/**
 * DSA domain parameters p, q and g, plus optional qBits, privateKeyBits and cofactor. Equality and
 * hash use only p, q and g. The Diffie-Hellman and MQV agreements build it from (prime, generator,
 * order), so there getQ() is the generator and getG() the subgroup order.
 */
public final class DsaParameters implements KeyPairMarker
{
    public final BigInteger q;
    public final BigInteger p;
    public final BigInteger g;
    public final int qBits;
    public final int privateKeyBits;
    public final BigInteger cofactor;

    public DsaParameters(BigInteger p, BigInteger q, BigInteger g)
    {
        // Defaults qBits to 160, privateKeyBits to 0 (unspecified, so the constructor skips its
        // checks) and cofactor to null.
        this(p, q, g, 160, 0, null);
    }

    public final BigInteger getQ()
    {
        return q;
    }

    public final BigInteger getP()
    {
        return p;
    }

    public final BigInteger getG()
    {
        return g;
    }

    @Override
    public final boolean equals(Object o)
    {
        if (o == this) {
            return true;
        } else if (o instanceof DsaParameters) {
            DsaParameters oDsaParams = (DsaParameters)o;
            // g may be null on both sides. p and q must be non-null, or equals and hashCode throw
            // NullPointerException.
            if (this.g != null) {
                if (!this.g.equals(oDsaParams.g)) {
                    return false;
                }
            } else if (oDsaParams.g != null) {
                return false;
            }
            return oDsaParams.p.equals(this.p)
                    && oDsaParams.q.equals(this.q);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode()
    {
        int h = this.p.hashCode() + this.q.hashCode() * 37;
        if (this.g != null) {
            h = h + this.g.hashCode() * 37;
        }
        return h;
    }

    public DsaParameters(BigInteger p, BigInteger q, BigInteger g, int qBits, int privateKeyBits, BigInteger cofactor)
    {
        // A nonzero privateKeyBits must lie between qBits and p's bit length. For example, a
        // 1024-bit p with qBits 160 allows 160 to 1024.
        if (privateKeyBits != 0) {
            if (privateKeyBits > p.bitLength()) {
                throw new IllegalArgumentException("when l value specified, it must satisfy 2^(l-1) <= p");
            }

            if (privateKeyBits < qBits) {
                throw new IllegalArgumentException("when l value specified, it may not be less than m value");
            }
        }

        this.q = q;
        this.p = p;
        this.g = g;
        this.qBits = qBits;
        this.privateKeyBits = privateKeyBits;
        this.cofactor = cofactor;
    }
}
