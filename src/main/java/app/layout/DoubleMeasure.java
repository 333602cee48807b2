/*
 * A text block holding one double value: getHeight returns it as a float and getWeight as is. The
 * text is always empty, isEmpty is always false, and visibility follows the flag, which defaults
 * to true.
 */
package app.layout;

public final class DoubleMeasure extends TextBlock
{
	public double value;
	public boolean flag;

	public DoubleMeasure(int type, double value, boolean flag)
	{
		super(type, 0);
		this.value = value;
		this.flag = flag;
	}

	public DoubleMeasure(int type, double value)
	{
		this(type, value, true);
	}

	@Override
	public final float getHeight()
	{
		return (float) this.value;
	}

	@Override
	public final String getText()
	{
		return "";
	}

	@Override
	public final double getWeight()
	{
		return this.value;
	}

	@Override
	public final boolean isEmpty()
	{
		return false;
	}

	@Override
	public final boolean isVisible()
	{
		return this.flag;
	}
}
