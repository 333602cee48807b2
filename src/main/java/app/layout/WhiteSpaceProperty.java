/*
 * Declares the white-space property with default normal and five accepted keywords, and maps its
 * value onto a paragraph's keep-next flag.
 */
package app.layout;

public final class WhiteSpaceProperty extends SimpleProperty
{
	public WhiteSpaceProperty()
	{
		super("white-space", true, DecorationKind.normal);
	}

	@Override
	public final boolean matches(DecorationKind value)
	{
		return value.matches(DecorationKind.normal) || value.matches(DecorationKind.pre) || value.matches(DecorationKind.nowrap) || value.matches(DecorationKind.preWrap) || value.matches(DecorationKind.preLine);
	}

	@Override
	public final void applyText(PropertyValueList values, ParagraphProperties5 props)
	{
		values.size();
		// Only the first value counts: nowrap clears keep-next, and any other keyword sets it.
		props.setKeepNext(!values.first().matches(DecorationKind.nowrap));
	}
}
