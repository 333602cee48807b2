/*
 * Wraps an ArrayList of RegexMatch items. It adds indexed access, a count and iteration. getItem
 * throws for an index outside 0 to getCount()-1.
 */
package app.core;

public final class ObjectList implements Iterable<RegexMatch>
{
	public java.util.ArrayList<app.core.RegexMatch> items = new java.util.ArrayList<app.core.RegexMatch>();

	public final app.core.RegexMatch getItem(int index)
	{
		return this.items.get(index);
	}

	public final void addItem(app.core.RegexMatch item)
	{
		this.items.add(item);
	}

	public final int getCount()
	{
		return this.items.size();
	}

	@Override
	public final java.util.Iterator<app.core.RegexMatch> iterator()
	{
		return this.items.iterator();
	}
}
