package app.core;

import java.math.BigInteger;

/**
 * The domain parameters of a named elliptic curve: the curve, its base point, the order of the
 * base point and the cofactor.
 */
public class NamedCurveSpec {
    public final String name;
    public final Curve curve;
    public final CurvePoint basePoint;
    public final BigInteger order;
    public final BigInteger cofactor;

    public NamedCurveSpec(String name, Curve curve, CurvePoint basePoint, BigInteger order, BigInteger cofactor) {
        this.name = name;
        this.curve = curve;
        this.basePoint = basePoint;
        this.order = order;
        this.cofactor = cofactor;
    }

    public final String getName() {
        return name;
    }

    public final Curve getCurve() {
        return curve;
    }

    public final CurvePoint getBasePoint() {
        return basePoint;
    }

    public final BigInteger getOrder() {
        return order;
    }

    public final BigInteger getCofactor() {
        return cofactor;
    }
}
