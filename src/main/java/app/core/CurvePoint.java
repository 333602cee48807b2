package app.core;

import java.math.BigInteger;

/**
 * A point of a Curve in affine coordinates; the point at infinity has no coordinates. Points are
 * immutable, and the arithmetic returns new points.
 */
public class CurvePoint {
    public final Curve curve;
    public final CompatibilitySetting x;
    public final CompatibilitySetting y;

    public CurvePoint(Curve curve, CompatibilitySetting x, CompatibilitySetting y) {
        this.curve = curve;
        this.x = x;
        this.y = y;
    }

    public final Curve getCurve() {
        return curve;
    }

    public final boolean isInfinity() {
        return x == null;
    }

    /** The point at infinity of this point's curve, the neutral element of addition. */
    public final CurvePoint getIdentity() {
        return curve.getInfinity();
    }

    public final CompatibilitySetting getAffineXCoord() {
        checkNormalized();
        return x;
    }

    public final CompatibilitySetting getAffineYCoord() {
        checkNormalized();
        return y;
    }

    private void checkNormalized() {
        if (isInfinity()) {
            throw new IllegalStateException("The point at infinity has no coordinates");
        }
    }

    /** True when the point lies on its curve; infinity always does. */
    public final boolean isValid() {
        if (isInfinity()) {
            return true;
        }
        CompatibilitySetting lhs = y.square();
        CompatibilitySetting rhs = x.square().add(curve.getA()).multiply(x).add(curve.getB());
        return lhs.equals(rhs);
    }

    /** Affine points are normalized already. */
    public final CurvePoint normalize() {
        return this;
    }

    public final CurvePoint negate() {
        return isInfinity() ? this : new CurvePoint(curve, x, y.negate());
    }

    public final CurvePoint add(CurvePoint other) {
        if (isInfinity()) {
            return other;
        }
        if (other.isInfinity()) {
            return this;
        }
        if (x.equals(other.x)) {
            // Either the same point, which doubles, or its negation, which sums to infinity.
            return y.equals(other.y) ? twice() : curve.getInfinity();
        }
        CompatibilitySetting gamma = other.y.subtract(y).divide(other.x.subtract(x));
        CompatibilitySetting x3 = gamma.square().subtract(x).subtract(other.x);
        CompatibilitySetting y3 = gamma.multiply(x.subtract(x3)).subtract(y);
        return new CurvePoint(curve, x3, y3);
    }

    public final CurvePoint subtract(CurvePoint other) {
        return add(other.negate());
    }

    public final CurvePoint twice() {
        if (isInfinity() || y.isZero()) {
            return curve.getInfinity();
        }
        CompatibilitySetting gamma = x.square().multiply(3).add(curve.getA()).divide(y.multiply(2));
        CompatibilitySetting x3 = gamma.square().subtract(x.multiply(2));
        CompatibilitySetting y3 = gamma.multiply(x.subtract(x3)).subtract(y);
        return new CurvePoint(curve, x3, y3);
    }

    /** 2 * this + other. */
    public final CurvePoint twicePlus(CurvePoint other) {
        return twice().add(other);
    }

    /** this doubled e times, that is 2^e * this. */
    public final CurvePoint timesPow2(int e) {
        if (e < 0) {
            throw new IllegalArgumentException("'e' cannot be negative");
        }
        CurvePoint p = this;
        while (--e >= 0) {
            p = p.twice();
        }
        return p;
    }

    /** k * this by double-and-add over the bits of |k|; a negative k negates the result. */
    public final CurvePoint multiply(BigInteger k) {
        CurvePoint result = curve.getInfinity();
        CurvePoint addend = this;
        BigInteger abs = k.abs();
        for (int i = 0; i < abs.bitLength(); i++) {
            if (abs.testBit(i)) {
                result = result.add(addend);
            }
            addend = addend.twice();
        }
        return k.signum() < 0 ? result.negate() : result;
    }

    /** The point with its x coordinate multiplied by scale, as an endomorphism map needs. */
    public final CurvePoint transform(CompatibilitySetting scale) {
        return isInfinity() ? this : new CurvePoint(curve, x.multiply(scale), y);
    }

    /** The X9.62 encoding; see Curve.decodePoint. */
    public final byte[] getEncoded(boolean compressed) {
        if (isInfinity()) {
            return new byte[1];
        }
        byte[] xBytes = x.getEncoded();
        if (compressed) {
            byte[] out = new byte[xBytes.length + 1];
            out[0] = (byte) (y.toBigInteger().testBit(0) ? 0x03 : 0x02);
            System.arraycopy(xBytes, 0, out, 1, xBytes.length);
            return out;
        }
        byte[] yBytes = y.getEncoded();
        byte[] out = new byte[xBytes.length + yBytes.length + 1];
        out[0] = 0x04;
        System.arraycopy(xBytes, 0, out, 1, xBytes.length);
        System.arraycopy(yBytes, 0, out, xBytes.length + 1, yBytes.length);
        return out;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CurvePoint)) {
            return false;
        }
        CurvePoint o = (CurvePoint) other;
        if (!curve.isSameCurve(o.curve) || isInfinity() != o.isInfinity()) {
            return false;
        }
        return isInfinity() || x.equals(o.x) && y.equals(o.y);
    }

    @Override
    public final int hashCode() {
        return isInfinity() ? curve.hashCode() : curve.hashCode() ^ x.hashCode() * 31 ^ y.hashCode();
    }
}
