/*
 * Holds a style's name, outline level, output position and active flag; createSnapshot puts the
 * position and flag into a new OutputTarget.
 */
package app.layout;

import app.core.OutputPosition;

public class StyleDefinition2
{
	public String name;
	public OutputPosition styleRef;
	public int outlineLevel;
	public boolean active;
	
	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		name = value;
	}

	public final void setOutlineLevel(int v)
	{
		outlineLevel = v;
	}
	
	public final boolean hasStyleRef()
	{
		return styleRef != null;
	}

	public final OutputTarget createSnapshot()
	{
		return new OutputTarget(styleRef,active);
	}
}
