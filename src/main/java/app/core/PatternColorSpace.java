/*
 * A colour type for the /Pattern space. It reports zero components and returns empty strings for
 * the fill and stroke operators and for any formatted colour.
 */
package app.core;

/** Pattern colour space. */
public final class PatternColorSpace extends ColorType
{
	@Override
	public String getColorSpaceName()
	{
		return "/Pattern";
	}
	
	@Override
	public int getComponentCount()
	{
		return 0;
	}
	
	@Override
	public String getFillOperator()
	{
		return "";
	}

	@Override
	public String getStrokeOperator()
	{
		return "";
	}

	@Override
	public String formatColor(Color2 c)
	{
		return "";
	}
}
