/*
 * Mutable holder pairing a scale factor with a count, read and written through accessors.
 */
package app.layout;

public final class ScaleState
{
	public double getScale()
	{
		return scale;
	}

	public void setScale(double scale)
	{
		this.scale = scale;
	}

	public int getCount()
	{
		return count;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public double scale;
	public int count;
}
