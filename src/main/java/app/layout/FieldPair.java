/*
 * Holds two AffineTransform values, first and second, set at construction and returned by getters;
 * the public fields can also be reassigned directly.
 */
package app.layout;

import app.core.AffineTransform;

public final class FieldPair
{
    public AffineTransform first;
    public AffineTransform second;

    public FieldPair(AffineTransform first, AffineTransform second)
    {
        this.first = first;
        this.second = second;
    }

    public final AffineTransform getSecond()
    {
        return second;
    }

    public final AffineTransform getFirst()
    {
        return first;
    }
}
