/*
 * Holds a flag, an index and two float lists, all supplied at construction. The fields stay public
 * and mutable, and the getters return the stored references.
 */
package app.layout;

import app.core.FloatList;

public final class Branch
{
	public boolean flag;
	public int index;
	public FloatList first;
	public FloatList second;

	public Branch(boolean flag, int index, FloatList first, FloatList second)
	{
		this.flag = flag;
		this.index = index;
		this.first = first;
		this.second = second;
	}

	public final FloatList getSecond()
	{
		return second;
	}

	public final FloatList getFirst()
	{
		return first;
	}

	public final boolean isFlag()
	{
		return flag;
	}
}
