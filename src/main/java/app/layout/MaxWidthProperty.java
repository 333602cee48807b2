/*
 * A max-width property whose default is none. The lenient flag decides whether isZeroOrDefault
 * accepts a value.
 */
package app.layout;

public final class MaxWidthProperty extends SimpleProperty
{
    public boolean lenient;

    public MaxWidthProperty(boolean lenient)
    {
        super("max-width", false, DecorationKind.none);
        this.lenient = lenient;
    }

    @Override
    public final boolean matches(DecorationKind value)
    {
        if (value.matches(DecorationKind.none))
        {
            return true;
        } else
        {
            // Apart from none, a value must be type 5 or pass isZeroOrDefault, and must also be
            // non-negative. So a type-5 value of -1 is rejected.
            return (value.getType() == 5 || value.isZeroOrDefault(this.lenient))
                && value.getDoubleValue() >= 0.0D;
        }
    }
}
