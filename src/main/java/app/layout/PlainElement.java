/*
 * Element2 variant with type code 3 that is never visible, yields Color2.EMPTY when executed and
 * duplicates as a new instance.
 */
package app.layout;

import app.core.Color2;

public class PlainElement extends Element2
{
	@Override
	public final int getTypeCode()
	{
		return 3;
	}

	@Override
	public final Element2 duplicate()
	{
		return new PlainElement();
	}

	@Override
	public final Color2 executeWith(RenderState state)
	{
		return Color2.EMPTY;
	}

	@Override
	public final boolean isVisible()
	{
		return false;
	}
}
