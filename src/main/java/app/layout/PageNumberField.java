package app.layout;

import app.core.UnitConverter2;


public final class PageNumberField extends SizedNode
{
	public PageNumberField()
	{
		super(9244);
	}

	@Override
	public final int getExtent2() throws Exception
	{
		// The width is the container's (as SpreadsheetRecord), or 0 without one, and is capped at
		// UnitConverter2.toMilli(143.5).
		return Math.min(getParentContainer() != null ? getParentContainer().measureOffset() : 0, UnitConverter2.toMilli(143.5));
	}

	@Override
	public final Span2 createCopy() throws Exception
	{
		PageNumberField f = new PageNumberField();
		copyStyleTo(f);
		return f;
	}
}
