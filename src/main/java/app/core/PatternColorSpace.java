package app.core;

/** Pattern colour space. */
public final class PatternColorSpace extends ColorType
{
	@Override
	public String getFamilyName()
	{
		return "/Pattern";
	}
	
	/**
	 * Pattern space has no components, and every name except the family name is empty.
	 */
	@Override
	public int getComponentCount()
	{
		return 0;
	}
	
	@Override
	public String getBaseName()
	{
		return "";
	}

	@Override
	public String getAlternate()
	{
		return "";
	}

	@Override
	public String getColorName(Color2 c)
	{
		return "";
	}
}
