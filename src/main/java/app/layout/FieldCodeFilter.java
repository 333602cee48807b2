/*
 * Filters the nodes handed to combine. Text runs lose their backslash escapes and are dropped when
 * no text remains, while other nodes pass through; both are subject to the canFilter hook. A
 * NestingCounter tracks open fields. A pending escape carries across runs until a non-text node
 * resets it.
 */
package app.layout;

import app.core.StringUtils;

public class FieldCodeFilter implements Combiner
{
	// Set once a node outside of an open field has been met.
	public boolean marked;
	public boolean unquote;
	public boolean isCode;
	public app.layout.NestingCounter counter;

	// A backslash has been read and waits for the next character.
	public boolean escapePending;

	public FieldCodeFilter(app.layout.NodeRange3 range, boolean unquote)
	{
		this(range, unquote, true);
	}

	public static String unescapeCode(String text, app.layout.NodeRange3 range, boolean unquote)
	{
		if (app.layout.BidiUtil.isPureCode(range))
			return text;

		return new FieldCodeFilter(false, unquote, true).stripEscapes(text);
	}

	public FieldCodeFilter(app.layout.NodeRange3 range, boolean unquote, boolean isCode)
	{
		this(app.layout.BidiUtil.isPureCode(range), unquote, isCode);
	}

	public FieldCodeFilter(boolean pureCode, boolean unquote, boolean isCode)
	{
		this.unquote = unquote;
		this.isCode = isCode;
		counter = new app.layout.NestingCounter(pureCode);
	}

	@Override
	public final app.layout.Node5 combine(app.layout.Node5 previous, app.layout.Node5 node, boolean isStart, app.layout.PairVisitor2 visitor)
	{
		// Counting first lets stripEscapes and markState see nesting that already includes this
		// node.
		counter.visit(node, isStart);

		boolean keep = canFilter(previous, node);
		boolean result = false;
		if (node.getNodeType() == 0x15)
		{
			app.layout.TextRun6 run = (app.layout.TextRun6)node;
			String text = stripEscapes(run.getText());
			if (StringUtils.hasText(text))
			{
				run.setText(text);
				result = keep;
			}
		}
		else
		{
			escapePending = false;
			markState(node);
			result = keep;
		}

		return result ? node : null;
	}

	public boolean canFilter(app.layout.Node5 previous, app.layout.Node5 node)
	{
		return true;
	}

	public final boolean isFilterActive()
	{
		return counter.hasOpen();
	}

	public final void markState(app.layout.Node5 point)
	{
		if (!marked && !counter.hasOpen() && !(point instanceof app.layout.AbstractElement))
			marked = true;
	}

	public final boolean isEscapePending()
	{
		return escapePending;
	}

	public final String stripEscapes(String text)
	{
		// While counter.hasTotal() holds, backslashes are kept verbatim and no character is
		// dropped.
		boolean nested20 = counter.hasTotal();
		int num = text.length();
		StringBuilder result = null;

		for (int i = 0; i < num; i++)
		{
			char ch = text.charAt(i);
			if (ch == '\\' && !nested20)
			{
				// A backslash toggles the pending flag and is kept only when escaped by the one
				// before it, or in non-code text once marked; e.g. in code a\b gives ab, and two
				// backslashes give one.
				if (escapePending || !isCode && marked)
					result = appendChar(result, ch, i);
				escapePending = !escapePending;
			}
			else if (!unquote || i != 0 && i != num - 1 || !FieldScanner2.isIdentifierChar(ch) || escapePending || nested20)
			{
				// With unquote, an identifier character at the first or last index is dropped
				// unless it is escaped.
				result = appendChar(result, ch, i);
				escapePending = false;
			}
		}

		// An empty string when no character was kept.
		return result != null ? result.toString() : "";
	}

	public StringBuilder appendChar(StringBuilder result, char s, int index)
	{
		if (result == null)
			result = new StringBuilder();

		// Passing null sets marked as soon as any character is kept outside an open field.
		markState(null);
		result.append(s);

		return result;
	}
}
