package app.layout;

public final class ItemSpec
{
	public double weight;

	public ItemSpec(ComputedStyle start, ComputedStyle end, double value, boolean color)
	{
		// initialize runs once per non-null style. The color argument is stored as reversed.
		if (start != null)
		{
			ComputedStyle.initialize();
		}
		if (end != null)
		{
			ComputedStyle.initialize();
		}
		this.start = start;
		this.end = end;
		this.weight = value;
		this.reversed = color;
	}

	public ComputedStyle start;

	public boolean isReversed()
	{
		return this.reversed;
	}
	public boolean reversed;

	public double getWeight()
	{
		return this.weight;
	}

	public ComputedStyle getStart()
	{
		return this.start;
	}

	public ComputedStyle getEnd()
	{
		return this.end;
	}
	public ComputedStyle end;
}
