/*
 * Sets five numbered options of property kind 9, removing each one when it holds its default: 0
 * for options 15260 and 15270, 2 for 15230, and false for both flags.
 */
package app.layout;

/**
 * A property set of type 9.
 */
public final class MathProperties extends PropertyDefaults
{
	public final void setOption15260(int value)
	{
		setOrRemove(15260, value, value != 0);
	}

	public final void setOption15270(int value)
	{
		setOrRemove(15270, value, value != 0);
	}

	public final void setOption15230(int value)
	{
		setOrRemove(15230, value, value != 2);
	}

	public final void setFlag15250(boolean value)
	{
		setOrRemove(15250, value, value);
	}

	public final void setFlag15240(boolean value)
	{
		setOrRemove(15240, value, value);
	}

	@Override
	public final int getKind()
	{
		return 9;
	}
}
