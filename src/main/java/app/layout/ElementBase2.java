/*
 * Holds one named element with a parent, an attribute set, a kind code and an ordered list of run
 * items that callers append to, read and replace by index.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

public final class ElementBase2
{
	public RowProps parent;
	public String name;
	public CellProperties attributes = new CellProperties();
	public int kind = 1;

	public ArrayList<RunState> items = new ArrayList<>();

	public final CellProperties getAttributes()
	{
		return attributes;
	}

	public final RowProps getParent()
	{
		return parent;
	}

	public final void setParent(RowProps parent)
	{
		this.parent = parent;
	}

	public final String getName()
	{
		return name;
	}

	public final void setName(String name)
	{
		this.name = name;
	}

	public final int getKind()
	{
		return kind;
	}

	public final void setKind(int kind)
	{
		this.kind = kind;
	}

	public final int getCount()
	{
		return items.size();
	}

	public final RunState getItem(int index)
	{
		return items.get(index);
	}

	public final void addItem(RunState item)
	{
		ListUtils.addAndGetIndex(items, item);
	}

	/**
	 * Only replaces an existing slot. ArrayList.set throws for an index at or past getCount, so
	 * use addItem to grow the list.
	 */
	public final void setItem(int index, RunState item)
	{
		items.set(index, item);
	}
}
