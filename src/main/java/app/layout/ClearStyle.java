package app.layout;

public final class ClearStyle
extends SimpleProperty
{
    public ClearStyle() 
    {
        super("clear", false, CssValue.none);
    }
    
    @Override
    public final boolean matches(CssValue value)
    {
        // Only the keywords none, left, right and both are accepted; anything else fails.
        return (value.matches(CssValue.none) || value.matches(CssValue.left) || value.matches(CssValue.right) || value.matches(CssValue.both));
    }
}
