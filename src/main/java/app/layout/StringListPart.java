/*
 * Adapts a list of strings to the record codec. Each string is written as one field in list order,
 * each field read back is appended to the same list, and the list size serves as the type id. The
 * static helpers wrap the caller's list without copying it, so reads add to it in place.
 */
package app.layout;

import java.util.ArrayList;
import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.ListUtils;

public final class StringListPart extends RecordCodec
{
	public ArrayList<String> items;

	public static int measure(BinaryWriter writer, ArrayList<String> values)
			throws Exception
	{
		return new StringListPart(values).writeRecordWithLength(writer, false);
	}

	public static void readRange(BinaryReader reader, int startIndex, int endIndex,
			ArrayList<String> items) throws Exception
	{
		new StringListPart(items).readRecords(reader, startIndex, endIndex);
	}

	public static void readRangeOf(BinaryReader reader, IntPair5 range, ArrayList<String> items)
			throws Exception
	{
		// The range's first and second values become the start and end indices.
		readRange(reader, range.first, range.second, items);
	}

	public StringListPart(ArrayList<String> items) { this.items = items; }

	@Override
	public final int getFlags() { return 0; }

	@Override
	public final void writeFields(BinaryWriter writer) throws Exception
	{
		for (String item : items)
			writeString(item, writer);
	}

	@Override
	public final int getTypeId() { return items.size(); }

	@Override
	public final void readField(String path, BinaryReader reader)
	{
		// Each value read is appended, so reading into a non-empty list adds after the existing
		// items.
		ListUtils.addAndGetIndex(items, path);
	}
}
