/*
 * Defines the font-weight property with a normal default and accepts only a fixed list of values.
 */
package app.layout;

public final class FontWeightProperty2 extends SimpleProperty
{
	public FontWeightProperty2()
	{
		super("font-weight", true, DecorationKind.normal);
	}

	@Override
	public final boolean matches(DecorationKind value)
	{
		// A value passes when matchesAny finds it among the four keywords or the nine numbers from
		// 100 to 900 in steps of 100.
		return value.matchesAny(
			DecorationKind.normal,
			DecorationKind.bold,
			DecorationKind.bolder,
			DecorationKind.lighter,
			CssValueParser.newNumberValue(100.0),
			CssValueParser.newNumberValue(200.0),
			CssValueParser.newNumberValue(300.0),
			CssValueParser.newNumberValue(400.0),
			CssValueParser.newNumberValue(500.0),
			CssValueParser.newNumberValue(600.0),
			CssValueParser.newNumberValue(700.0),
			CssValueParser.newNumberValue(800.0),
			CssValueParser.newNumberValue(900.0)
			);
	}
}
