package app.layout;

public final class BidiUnicodeProperty extends SimpleProperty
{


    public BidiUnicodeProperty()
    {
        super("unicode-bidi", false, CssValue.normal);
    }

    @Override
    public boolean matches(CssValue v)
    {
        return v.matches(CssValue.normal) || v.matches(CssValue.embed) || v.matches(CssValue.bidiOverride);
    }
}
