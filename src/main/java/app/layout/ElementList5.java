/*
 * Keeps an ordered list of ListLevelProps that can be compared with another list level by level.
 * matches first requires equal counts, then compares each pair's level data in order through
 * contentEquals. The same visitedTuples set is passed to every comparison so that nested
 * comparisons share it.
 */
package app.layout;

import app.core.IdentitySet;
import app.core.ListUtils;
import app.core.Pair;
import java.util.ArrayList;
import java.util.Iterator;

public final class ElementList5 implements Iterable<ListLevelProps>
{
	private ArrayList<ListLevelProps> items = new ArrayList<ListLevelProps>();

	public final ListLevelProps get(final int index)
	{
		return items.get(index);
	}

	public final void add(final ListLevelProps item)
	{
		// The index returned by addAndGetIndex is ignored; items are kept in the order they are
		// added.
		ListUtils.addAndGetIndex(items, item);
	}

	public final boolean matches(final ElementList5 other, IdentitySet<Pair> visitedTuples)
	{
		if (items.size() != other.items.size())
		{
			return false;
		}
		for (int i = 0; i < items.size(); i++)
		{
			if (!items.get(i).getLevelData().contentEquals(other.get(i).getLevelData(), visitedTuples))
			{
				return false;
			}
		}
		return true;
	}

	public final int getCount()
	{
		return items.size();
	}

	@Override
	public final Iterator<ListLevelProps> iterator()
	{
		return items.iterator();
	}
}
