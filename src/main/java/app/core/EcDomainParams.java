/*
 * Holds the domain parameters of an elliptic curve key as final fields set once by the
 * constructor. The constructor rejects a null curve or order but accepts a null base point or
 * cofactor. Equality compares all four values, and the hash uses only the curve and the order.
 */
package app.core;

import java.math.BigInteger;

/**
 * The domain parameters of an elliptic curve key: the curve, its base point G, the order n of G
 * and the cofactor h.
 */
public class EcDomainParams {
    public final Curve curve;
    public final CurvePoint basePoint;
    public final BigInteger order;
    public final BigInteger cofactor;

    /**
     * Only curve and order are checked here, because equals and hashCode dereference them without
     * a null check.
     */
    public EcDomainParams(Curve curve, CurvePoint basePoint, BigInteger order, BigInteger cofactor) {
        if (curve == null) {
            throw new NullPointerException("curve");
        }
        if (order == null) {
            throw new NullPointerException("n");
        }
        this.curve = curve;
        this.basePoint = basePoint;
        this.order = order;
        this.cofactor = cofactor;
    }

    public final Curve getCurve() {
        return curve;
    }

    public final CurvePoint getBasePoint() {
        return basePoint;
    }

    /** The base point G. */
    public final CurvePoint getGenerator() {
        return basePoint;
    }

    public final BigInteger getOrder() {
        return order;
    }

    public final BigInteger getCofactor() {
        return cofactor;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EcDomainParams)) {
            return false;
        }
        EcDomainParams other = (EcDomainParams) obj;
        // Objects.equals lets a null base point or cofactor match another null.
        return curve.equals(other.curve) && java.util.Objects.equals(basePoint, other.basePoint)
                && order.equals(other.order) && java.util.Objects.equals(cofactor, other.cofactor);
    }

    @Override
    public int hashCode() {
        // Parameters that are equal share curve and order, so they get the same hash.
        return curve.hashCode() * 37 ^ order.hashCode();
    }
}
