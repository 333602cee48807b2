package app.core;

import java.math.BigInteger;

/**
 * Operations on elliptic curve points and curves shared by the EC algorithms.
 */
public final class PointOps {
    public static final BigInteger TWO = BigInteger.valueOf(2);

    /**
     * A field of dimension 1 is a prime field.
     */
    public static boolean isPrimeField(BigValue field) {
        return field.getPrecision() == 1;
    }

    /**
     * A curve over an extension field of characteristic 2, GF(2^m).
     */
    public static boolean isCharacteristicTwo(Curve curve) {
        BigValue field = curve.getField();
        return field.getPrecision() > 1 && TWO.equals(field.getBigValue());
    }

    /**
     * The point as a point of the given curve; a point of another curve is rejected.
     */
    public static CurvePoint importPoint(Curve curve, CurvePoint point) {
        if (!curve.isSameCurve(point.getCurve())) {
            throw new IllegalArgumentException("Point must be on the same curve");
        }
        return point;
    }

    public static CurvePoint normalize(CurvePoint point) {
        return point.normalize();
    }

    /**
     * a * p + b * q, for two points of the same curve.
     */
    public static CurvePoint sumOfTwoMultiplies(CurvePoint p, BigInteger a, CurvePoint q, BigInteger b) {
        CurvePoint imported = importPoint(p.getCurve(), q);
        return p.multiply(a).add(imported.multiply(b));
    }
}
