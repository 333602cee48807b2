/*
 * Holds four edge coordinates, left, right, top and bottom, as public doubles with plain getters
 * and setters; nothing checks that left stays below right or top below bottom.
 */
package app.layout;

public final class Bounds4
{
	public double left;

	public double right;

	public double top;

	public double bottom;


	public Bounds4()
	{
	}

	public double getBottom()
	{
		return this.bottom;
	}

	public double getTop()
	{
		return this.top;
	}

	public double getRight()
	{
		return this.right;
	}

	public double getLeft()
	{
		return this.left;
	}

	public void setBottom(double value)
	{
		this.bottom = value;
	}

	public void setTop(double value)
	{
		this.top = value;
	}

	public void setRight(double value)
	{
		this.right = value;
	}

	public void setLeft(double value)
	{
		this.left = value;
	}
}
