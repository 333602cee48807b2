package app.layout;

public final class WhiteSpaceProperty extends SimpleProperty
{
	public WhiteSpaceProperty()
	{
		super("white-space", true, CssValue.normal);
	}

	@Override
	public final boolean matches(CssValue value)
	{
		// Accepts only normal, pre, nowrap, pre-wrap and pre-line.
		return value.matches(CssValue.normal) || value.matches(CssValue.pre) || value.matches(CssValue.nowrap) || value.matches(CssValue.preWrap) || value.matches(CssValue.preLine);
	}

	@Override
	public final void applyText(PropertyValueList values, ParagraphProperties5 props)
	{
		values.size();
		// Only nowrap clears keep-next; every other value sets it.
		props.setKeepNext(!values.first().matches(CssValue.nowrap));
	}
}
