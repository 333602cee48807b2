package app.layout;

import app.core.AffineMatrix;

/**
 * A mutable pair of matrices. Both fields are public and are set as passed, so either may be null.
 */
public final class FieldPair
{
    public AffineMatrix first;
    public AffineMatrix second;

    public FieldPair(AffineMatrix first, AffineMatrix second)
    {
        this.first = first;
        this.second = second;
    }

    public final AffineMatrix getSecond()
    {
        return second;
    }

    public final AffineMatrix getFirst()
    {
        return first;
    }
}
