package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.ListUtils;
import java.util.ArrayList;

/**
 * Read-only: writing and the type id both throw.
 */
public final class StringListWriter extends RecordCodec
{
	public ArrayList<String> items;

	public StringListWriter()
	{
		this.items = new ArrayList<String>();
	}

	@Override
	public final void writeFields(BinaryWriter output)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public final void readField(String value, BinaryReader reader) throws Exception
	{
		ListUtils.addAndGetIndex(this.items, value);
		// Each string is followed by 4 bytes that are skipped, not stored.
		reader.skip(4);
	}

	@Override
	public final int getTypeId()
	{
		throw new UnsupportedOperationException();
	}

	public final int getCount()
	{
		return this.items.size();
	}

	public final String getItem(int index)
	{
		return this.items.get(index);
	}

	/**
	 * The index of the default entry, the first one with an empty name (it names no property, so
	 * nothing is written for it); -1 when every entry has a name.
	 */
	public final int getDefaultIndex()
	{
		for (int i = 0; i < this.items.size(); i++)
		{
			String item = this.items.get(i);
			if (item == null || item.length() == 0)
				return i;
		}
		return -1;
	}

	@Override
	public final int getFlags()
	{
		return 4;
	}
}
