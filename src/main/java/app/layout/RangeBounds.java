/*
 * Holds a start and an end CssToken with plain getters and setters; the base is constructed with
 * 2.
 */
package app.layout;

public final class RangeBounds
		extends IntValueHolder
{
	public CssToken start;
	public CssToken end;
	
	public RangeBounds()
	{
		super(2);
	}
	
	public final CssToken getStart()
	{
		return this.start;
	}
	
	public final CssToken getEnd()
	{
		return this.end;
	}
	
	public final void setStart(CssToken start)
	{
		this.start = start;
	}
	
	public final void setEnd(CssToken end)
	{
		this.end = end;
	}
}
