/*
 * Holds a flag plus an inverted setting fixed at construction; getType reports 11 when inverted
 * and 12 otherwise.
 */
package app.layout;

public final class BooleanValue extends Prototype
{

	public boolean inverted, flag;
	
	public BooleanValue(boolean invert)
	{
		this.inverted = invert;
	}

	@Override
	public final int getType()
	{
		return inverted ? 11 : 12;
	}

	public final void setFlag(boolean flag)
	{
		this.flag = flag;
	}
	
	public final boolean isFlag()
	{
		return flag;
	}
	
}
