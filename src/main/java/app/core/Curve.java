package app.core;

import java.math.BigInteger;

/**
 * An elliptic curve y^2 = x^3 + a*x + b over the prime field GF(q), with the order of its base
 * point's group and the cofactor where known (either may be null).
 */
public class Curve {
    public final BigInteger q;
    public final CompatibilitySetting a;
    public final CompatibilitySetting b;
    public final BigInteger order;
    public final BigInteger cofactor;
    public final BigValue field;
    public final CurvePoint infinity;

    public Curve(BigInteger q, BigInteger a, BigInteger b, BigInteger order, BigInteger cofactor) {
        this.q = q;
        this.a = new CompatibilitySetting(q, a.mod(q));
        this.b = new CompatibilitySetting(q, b.mod(q));
        this.order = order;
        this.cofactor = cofactor;
        this.field = GaloisFields.getInstance(q);
        this.infinity = new CurvePoint(this, null, null);
    }

    public final CompatibilitySetting getA() {
        return a;
    }

    public final CompatibilitySetting getB() {
        return b;
    }

    public final BigValue getField() {
        return field;
    }

    public final BigInteger getOrder() {
        return order;
    }

    public final BigInteger getCofactor() {
        return cofactor;
    }

    public final CurvePoint getInfinity() {
        return infinity;
    }

    /** The bit length of q, which fixes the encoded size of coordinates. */
    public final int getFieldSize() {
        return q.bitLength();
    }

    public final CompatibilitySetting fromBigInteger(BigInteger x) {
        return new CompatibilitySetting(q, x);
    }

    /** The point (x, y), checked to lie on the curve. */
    public final CurvePoint createPoint(BigInteger x, BigInteger y) {
        CurvePoint point = new CurvePoint(this, fromBigInteger(x), fromBigInteger(y));
        if (!point.isValid()) {
            throw new IllegalArgumentException("Invalid point coordinates");
        }
        return point;
    }

    /** Same field and same coefficients. */
    public final boolean isSameCurve(Curve other) {
        return this == other || other != null && q.equals(other.q) && a.equals(other.a) && b.equals(other.b);
    }

    /**
     * Reads a point in the X9.62 encoding: 00 for infinity, 02 or 03 and x for a compressed
     * point, 04, x and y for an uncompressed one.
     */
    public final CurvePoint decodePoint(byte[] encoded) {
        int size = (getFieldSize() + 7) / 8;
        if (encoded.length == 0) {
            throw new IllegalArgumentException("Invalid point encoding");
        }
        switch (encoded[0]) {
            case 0x00:
                if (encoded.length != 1) {
                    throw new IllegalArgumentException("Incorrect length for infinity encoding");
                }
                return infinity;
            case 0x02:
            case 0x03: {
                if (encoded.length != size + 1) {
                    throw new IllegalArgumentException("Incorrect length for compressed encoding");
                }
                BigInteger x = new BigInteger(1, java.util.Arrays.copyOfRange(encoded, 1, size + 1));
                return decompress(x, encoded[0] == 0x03);
            }
            case 0x04: {
                if (encoded.length != 2 * size + 1) {
                    throw new IllegalArgumentException("Incorrect length for uncompressed encoding");
                }
                BigInteger x = new BigInteger(1, java.util.Arrays.copyOfRange(encoded, 1, size + 1));
                BigInteger y = new BigInteger(1, java.util.Arrays.copyOfRange(encoded, size + 1, 2 * size + 1));
                return createPoint(x, y);
            }
            default:
                throw new IllegalArgumentException("Invalid point encoding 0x" + Integer.toHexString(encoded[0] & 0xFF));
        }
    }

    /** The point with the given x whose y is odd when yOdd is set. */
    public final CurvePoint decompress(BigInteger xValue, boolean yOdd) {
        CompatibilitySetting x = fromBigInteger(xValue);
        CompatibilitySetting rhs = x.square().add(a).multiply(x).add(b);
        CompatibilitySetting y = rhs.sqrt();
        if (y == null) {
            throw new IllegalArgumentException("Invalid point compression");
        }
        if (y.toBigInteger().testBit(0) != yOdd) {
            y = y.negate();
        }
        return new CurvePoint(this, x, y);
    }

    /** Points are kept in affine form, so each is already normalized; the array is left as it is. */
    public final void normalizeAll(CurvePoint[] points) {
        for (int i = 0; i < points.length; i++) {
            points[i] = points[i].normalize();
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Curve && isSameCurve((Curve) other);
    }

    @Override
    public int hashCode() {
        return q.hashCode() ^ Integer.rotateLeft(a.hashCode(), 8) ^ Integer.rotateLeft(b.hashCode(), 16);
    }
}
