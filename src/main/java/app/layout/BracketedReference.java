/*
 * Renders a name as a bracketed selector token and tests locale nodes against it. The kind filter
 * shapes both the rendered text and the selector key.
 */
package app.layout;

import app.core.StringUtils;
import app.core.Text2;

public final class BracketedReference extends VersionedNode
{
	public StringFilter kind;
	public String text;

	public BracketedReference(StringFilter kind, String text)
	{
		StringUtils.hasText(text);
		Text2.equalsNullSafe(Text2.toUpperCaseChars(text), text);

		this.kind = kind;
		this.text = text;
	}

	@Override
	public final String toText(boolean escape)
	{
		// With escape on, a pipe-prefix kind leaves the escaped name untransformed. Every other
		// case escapes the name first and then transforms it.
		boolean skipFilter = (escape) && (kind == PipePrefixFilter.INSTANCE);

		String text = CssEscaper.escapeIdentifier(this.text);

		if (!skipFilter)
			text = kind.transform(text);

		return "[" + text + "]";
	}

	@Override
	public final String getSelectorKey()
	{
		return kind.transform(text);
	}

	@Override
	public final boolean acceptsChild(LocaleInfo node, int index)
	{
		if (kind instanceof SelectorType)
			return false;

		String localName = node.translate(text);

		return (localName != null);
	}
}
