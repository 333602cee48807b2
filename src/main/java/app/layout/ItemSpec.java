/*
 * Holds a start and end PropertyList, a weight and a reversed flag, calling
 * PropertyList.initialize once for each endpoint that is non-null.
 */
package app.layout;

public final class ItemSpec
{
	public double weight;

	/**
	 * The value is stored as weight and color as reversed.
	 */
	public ItemSpec(PropertyList start, PropertyList end, double value, boolean color)
	{
		if (start != null)
		{
			PropertyList.initialize();
		}
		if (end != null)
		{
			PropertyList.initialize();
		}
		this.start = start;
		this.end = end;
		this.weight = value;
		this.reversed = color;
	}

	public PropertyList start;

	public boolean isReversed()
	{
		return this.reversed;
	}
	public boolean reversed;

	public double getWeight()
	{
		return this.weight;
	}

	public PropertyList getStart()
	{
		return this.start;
	}

	public PropertyList getEnd()
	{
		return this.end;
	}
	public PropertyList end;
}
