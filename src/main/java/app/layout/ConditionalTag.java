/*
 * Handles a field that takes its name from the first name in its result part and counts as enabled
 * when the \d switch is present. Its result is built by ImageLoader from the field itself.
 */
package app.layout;

import app.core.StringIndexMap;

public class ConditionalTag extends ContentNode2 implements NamedOption, NameLookup
{

	public static final StringIndexMap TOKEN_PAIR = new StringIndexMap("\\c", "\\d");

	@Override
	@Deprecated
	public int indexOf(String s)
	{
		// "\c" maps to 2, "\d" to 1, and anything else to 0.
		switch (TOKEN_PAIR.indexOf(s))
		{
			case 0:
				return 2;
			case 1:
				return 1;
			default:
				return 0;
		}
	}

	@Override
	public String getName()
	{
		return getResultPart().lookupName(0);
	}

	@Override
	public boolean isEnabled()
	{
		return getResultPart().isKnown("\\d");
	}

	@Override
	public final RangeHolder createResult() throws Exception
	{
		RangeHolder result = ImageLoader.fromContext(this);
		return result;
	}

}
