/*
 * Maps integer indexes to Color2 values and stores a start and end index. Any index whose lookup
 * returns null reads as Color2.DEFAULT.
 */
package app.core;

public final class ObjectTable
{
	public int startIndex;

	public int endIndex;

	public app.core.IntMap<app.core.Color2> entries;

	public final app.core.Color2 getEntry(int index)
	{
		if (this.entries.get(index) == null)
			return app.core.Color2.DEFAULT;
		else
			return this.entries.get(index);
	}

	public final app.core.IntMap<app.core.Color2> getEntries()
	{
		return this.entries;
	}

	public ObjectTable(int start, int end)
	{
		this.entries = new app.core.IntMap<app.core.Color2>();

		this.startIndex = start;
		this.endIndex = end;
	}
}
