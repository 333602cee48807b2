/*
 * Keeps a list of distinct strings: addOrIndex returns an existing index or appends, and getString
 * returns "" for indexes out of range.
 */
package app.layout;

import app.core.ListUtils;
import app.core.StringUtils;
import java.util.ArrayList;

public final class StringPool
{

	public StringPool()
	{
		strings = new ArrayList<String>();
	}

	public final int addOrIndex(String str)
	{
		// Strings without text are rejected before lookup, so none are ever stored.
		if (!StringUtils.hasText(str))
			throw new NullPointerException("editor");
		int i = strings.indexOf(str);
		if (i == -1)
			return ListUtils.addAndGetIndex(strings, str);
		else
			return i;
	}

	public final String getString(int i)
	{
		return i < strings.size() && i >= 0 ? strings.get(i) : "";
	}

	public final int size()
	{
		return strings.size();
	}

	public ArrayList<String> strings;
}
