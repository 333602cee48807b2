/*
 * Keeps strings in a list addressed by position: one constructor reads them through StringListPart
 * from a header-named range, the other starts with "Unknown", which getString also returns for any
 * out-of-range index.
 */
package app.layout;

import java.util.ArrayList;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.ListUtils;

public final class StringTable
{
	public ArrayList<String> strings = new ArrayList<String>();

	public StringTable(DocumentRecord header, BinaryReader reader) throws Exception
	{
		StringListPart.readRangeOf(reader, header.tables97.property52, strings);
	}

	public final String getString(int index)
	{
		if (index >= 0 && index < strings.size())
		{
			return strings.get(index);
		}
		else
		{
			return "Unknown";
		}
	}

	public final int getOrAddIndex(String value)
	{
		int result = strings.indexOf(value);

		if (result < 0)
		{
			ListUtils.addAndGetIndex(strings, value);
			// The value is appended only when absent, so each string keeps one index; in a fresh
			// table the first added value gets 1, after "Unknown".
			result = strings.size() - 1;
		}

		return result;
	}

	public final int readFrom(BinaryWriter mainWriter) throws Exception
	{
		return StringListPart.measure(mainWriter, strings);
	}

	public StringTable()
	{
		ListUtils.addAndGetIndex(strings, "Unknown");
	}
}
