/*
 * Holds the order, cofactor, curve and generator point of a curve group, with value equality over
 * all four.
 */
package app.core;

import java.math.BigInteger;

public class DomainParameters
{
    public BigInteger order;
    public BigInteger cofactor;
    public Curve curve;
    public CurvePoint generator;

    @Override
    public boolean equals(Object object)
    {
        if (this == object)
        {
            return true;
        }
        if (!(object instanceof DomainParameters))
        {
            return false;
        }

        // Each field on this side is dereferenced, so all four must be non-null before equals or
        // hashCode is called.
        DomainParameters that = (DomainParameters)object;

        // Point and curve are compared with equals and isSameCurve, which agree with their
        // hashCode, so equal objects hash alike.
        if (!this.generator.equals(that.generator))
        {
            return false;
        }
        if (!this.curve.isSameCurve(that.curve))
        {
            return false;
        }
        if (!this.cofactor.equals(that.cofactor))
        {
            return false;
        }
        if (!this.order.equals(that.order))
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        // Combines the four hashes with the multiply-by-31 scheme, starting from the curve.
        int hashCode = this.curve.hashCode();
        hashCode = hashCode * 31 + this.generator.hashCode();
        hashCode = hashCode * 31 + this.order.hashCode();
        hashCode = hashCode * 31 + this.cofactor.hashCode();
        return hashCode;
    }
}
