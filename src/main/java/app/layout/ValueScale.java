/*
 * Holds a scale's type, offset, factor and start and end ScalePoints as public fields with
 * accessors; the defaults are type 0, offset 0, factor 1 and fresh ScalePoints.
 */
package app.layout;

public final class ValueScale
{
	public int type = 0;
	public double offset = 0.0;
	public double factor = 1.0;
	/**
	 * start and end have getters but no setters, so they are replaced only by assigning the public
	 * fields.
	 */
	public ScalePoint start = new ScalePoint();
	public ScalePoint end = new ScalePoint();

	public final double getOffset()
	{
		return offset;
	}

	public final void setOffset(double offset)
	{
		this.offset = offset;
	}

	public final ScalePoint getEnd()
	{
		return end;
	}

	public final ScalePoint getStart()
	{
		return start;
	}

	public final double getFactor()
	{
		return factor;
	}

	public final int getType()
	{
		return type;
	}

	public final void setType(int type)
	{
		this.type = type;
	}

	public final void setFactor(double factor)
	{
		this.factor = factor;
	}
}
