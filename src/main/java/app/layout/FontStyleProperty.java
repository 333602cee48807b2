package app.layout;

public final class FontStyleProperty extends SimpleProperty
{
	public FontStyleProperty()
	{
		super("font-style", true, CssValue.normal);
	}

	/**
	 * Only normal, italic and oblique are accepted. normal is the default.
	 */
	@Override
	public final boolean matches(CssValue val)
	{
		return val.matches(CssValue.normal) || val.matches(CssValue.italic) || val.matches(CssValue.oblique);
	}
}
