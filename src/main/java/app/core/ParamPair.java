/*
 * Pairs a BigValue with an IntBlockSource and exposes them through StyleProvider: the big value
 * and the precision come from primary, and the style comes from secondary. Equality and hashing
 * both use the two fields.
 */
package app.core;

import java.math.BigInteger;

public final class ParamPair implements StyleProvider
{
    public final BigValue primary;
    public final IntBlockSource secondary;

    public ParamPair(BigValue primary, IntBlockSource secondary)
    {
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final int getPrecision()
    {
        // Precision scales with the secondary size; for example, 8 times 4 gives 32.
        return this.primary.getPrecision() * this.secondary.getSize();
    }

    @Override
    public final IntBlockSource getStyle()
    {
        return this.secondary;
    }

    @Override
    public final BigInteger getBigValue()
    {
        return this.primary.getBigValue();
    }

    @Override
    public final boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }
        if (!(other instanceof ParamPair))
        {
            return false;
        }

        ParamPair pair = (ParamPair) other;
        return this.primary.equals(pair.primary) && this.secondary.equals(pair.secondary);
    }

    @Override
    public final int hashCode()
    {
        // Rotating one hash by 16 bits stops two equal hashes from cancelling to 0 under XOR for
        // most values, and equal pairs still hash the same.
        return this.primary.hashCode() ^ Integer.rotateLeft(this.secondary.hashCode(), 16);
    }
}
