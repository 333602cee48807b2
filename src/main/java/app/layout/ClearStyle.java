/*
 * Describes the clear property, which defaults to none and accepts only none, left, right or both.
 */
package app.layout;

public final class ClearStyle
extends SimpleProperty
{
    public ClearStyle() 
    {
        super("clear", false, DecorationKind.none);
    }
    
    @Override
    public final boolean matches(DecorationKind value)
    {
        return (value.matches(DecorationKind.none) || value.matches(DecorationKind.left) || value.matches(DecorationKind.right) || value.matches(DecorationKind.both));
    }
}
