/*
 * Wraps an IntList of values together with an int kind code. Equality and hashing use both, copy
 * builds a new list so the copy's values are independent, and toScaledArray multiplies each value
 * by 50.
 */
package app.layout;

import app.core.IntList;
import app.core.ObjectUtils;

/**
 * A list of integer values with a kind.
 */
public class ScaledIntList implements Duplicable
{
	public int kind = 0;
	public IntList values;

	public ScaledIntList()
	{
		values = new IntList();
	}

	/**
	 * Null-safe; true only for kinds 3 and 5.
	 */
	public static boolean isKind3Or5(ScaledIntList list)
	{
		if (list != null)
		{
			int kind = list.kind;
			if (kind == 3 || kind == 5)
			{
				return true;
			}
		}
		return false;
	}

	public static boolean isKind5(ScaledIntList list)
	{
		return list != null && list.kind == 5;
	}

	@Override
	public Duplicable copy()
	{
		IntList copy = new IntList(values.size());
		copy.addAll(values);
		ScaledIntList result = new ScaledIntList(copy);
		// The IntList constructor leaves kind at 0, so it is copied separately.
		result.kind = kind;
		return result;
	}

	public final int getKind()
	{
		return kind;
	}

	@Override
	public boolean equals(Object o)
	{
		if (ObjectUtils.sameRef(null, o))
		{
			return false;
		}
		if (ObjectUtils.sameRef(this, o))
		{
			return true;
		}
		// The exact class is compared, so a subclass instance is never equal.
		if (o.getClass() != ScaledIntList.class)
		{
			return false;
		}
		ScaledIntList other = (ScaledIntList) o;
		return values.equals(other.values) && kind == other.kind;
	}

	public final void setKind(int kind)
	{
		this.kind = kind;
	}

	public final void setValues(IntList values)
	{
		this.values = values;
	}

	@Override
	public int hashCode()
	{
		return values.hashCode() ^ kind;
	}

	public final IntList getValues()
	{
		return values;
	}

	/**
	 * Returns the values multiplied by 50.
	 */
	public final int[] toScaledArray()
	{
		int[] result = new int[values.size()];
		for (int i = 0; i < values.size(); i++)
		{
			// Example: values [2, 7] give [100, 350]; int values above about 42.9 million overflow
			// when multiplied.
			result[i] = values.get(i) * 50;
		}
		return result;
	}

	public ScaledIntList(IntList values)
	{
		// Stores the given list as is, so the caller and this object share it.
		this.values = values;
	}

	@Override
	public boolean isEnabled()
	{
		return false;
	}
}
