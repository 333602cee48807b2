package app.layout;

public final class ListStyleTypeProperty extends SimpleProperty
{
	public ListStyleTypeProperty()
	{
		// Defaults to disc.
		super("list-style-type", true, CssValue.DISC);
	}

	@Override
	public final boolean matches(CssValue value)
	{
		// Only these keywords are accepted, none among them. Any other value fails the match.
		return value.matchesAny(
				CssValue.DISC,
				CssValue.CIRCLE,
				CssValue.SQUARE,
				CssValue.DECIMAL,
				CssValue.DECIMAL_LEADING_ZERO,
				CssValue.LOWER_ROMAN,
				CssValue.UPPER_ROMAN,
				CssValue.LOWER_GREEK,
				CssValue.LOWER_LATIN,
				CssValue.UPPER_LATIN,
				CssValue.ARMENIAN,
				CssValue.GEORGIAN,
				CssValue.LOWER_ALPHA,
				CssValue.UPPER_ALPHA,
				CssValue.NONE);
	}
}
