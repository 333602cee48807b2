/*
 * Wraps an ArrayList of HtmlElement with index, search and stack-like access; items is public and
 * used directly.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

public final class ItemList10
{
	public ArrayList<HtmlElement> items = new ArrayList<HtmlElement>();

	public final void clear()
	{
		items.clear();
	}

	public final int size()
	{
		return items.size();
	}

	public final boolean isEmpty()
	{
		return items.size() == 0;
	}

	public final HtmlElement get(int index)
	{
		return items.get(index);
	}

	public final void truncate(int newSize)
	{
		// Removes everything from newSize onward; e.g. with 5 items, truncate(3) removes 2 items
		// starting at index 3.
		ListUtils.removeElements(items, newSize, items.size() - newSize);
	}

	public final boolean contains(HtmlElement item)
	{
		return items.contains(item);
	}

	public final int indexOf(HtmlElement item)
	{
		return items.indexOf(item);
	}

	public final void set(int index, HtmlElement value)
	{
		items.set(index, value);
	}

	public final void remove(HtmlElement item)
	{
		items.remove(item);
	}

	public final void insert(int index, HtmlElement item)
	{
		items.add(index, item);
	}

	public final void add(HtmlElement item)
	{
		ListUtils.addAndGetIndex(items, item);
	}

	/**
	 * Both removeLast and getLast throw IndexOutOfBoundsException on an empty list.
	 */
	public final void removeLast()
	{
		items.remove(items.size() - 1);
	}

	public final HtmlElement getLast()
	{
		return items.get(items.size() - 1);
	}
}
