/*
 * Declares the inherited CSS color property, whose default is Color2.DEFAULT and which accepts
 * only decoration values of type 2.
 */
package app.layout;

import app.core.Color2;

public final class ColorAttribute extends SimpleProperty
{
    public ColorAttribute()
    {
        super("color", true, CssValueParser.newColorValue(Color2.DEFAULT));
    }

    @Override
    public final boolean matches(DecorationKind value)
    {
        // Only DecorationKind type 2 is accepted.
        return value.getType() == 2;
    }
}
