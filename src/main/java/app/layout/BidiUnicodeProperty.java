/*
 * Property named unicode-bidi, defaulting to normal, that accepts only the normal, embed and
 * bidiOverride kinds.
 */
package app.layout;

public final class BidiUnicodeProperty extends SimpleProperty
{


    public BidiUnicodeProperty()
    {
        super("unicode-bidi", false, DecorationKind.normal);
    }

    @Override
    public boolean matches(DecorationKind v)
    {
        return v.matches(DecorationKind.normal) || v.matches(DecorationKind.embed) || v.matches(DecorationKind.bidiOverride);
    }
}
