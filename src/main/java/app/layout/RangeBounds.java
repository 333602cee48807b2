package app.layout;

public final class RangeBounds
		extends IntValueHolder
{
	public ValueEntry start;
	public ValueEntry end;
	
	/**
	 * Passes 2 to the base holder. Start and end stay null until set.
	 */
	public RangeBounds()
	{
		super(2);
	}
	
	public final ValueEntry getStart()
	{
		return this.start;
	}
	
	public final ValueEntry getEnd()
	{
		return this.end;
	}
	
	public final void setStart(ValueEntry start)
	{
		this.start = start;
	}
	
	public final void setEnd(ValueEntry end)
	{
		this.end = end;
	}
}
