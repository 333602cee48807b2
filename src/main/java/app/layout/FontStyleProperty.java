/*
 * Declares the font-style property with a normal default, accepting only normal, italic or
 * oblique.
 */
package app.layout;

public final class FontStyleProperty extends SimpleProperty
{
	public FontStyleProperty()
	{
		super("font-style", true, DecorationKind.normal);
	}

	@Override
	public final boolean matches(DecorationKind val)
	{
		return val.matches(DecorationKind.normal) || val.matches(DecorationKind.italic) || val.matches(DecorationKind.oblique);
	}
}
