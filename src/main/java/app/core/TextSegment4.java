/*
 * Mutable box holding an integer size, a position, two flags fixed at construction, and a done
 * flag that markDone sets and nothing clears. translate shifts the position in place by the given
 * offsets.
 */
package app.core;

public final class TextSegment4
{
	public int width;
	public int height;
	public int x;
	public int y;
	public boolean startFlag;
	public boolean endFlag;
	public boolean done;

	public TextSegment4(int width, int height, int x, int y, boolean startFlag, boolean endFlag)
	{
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
		this.startFlag = startFlag;
		this.endFlag = endFlag;
	}

	public final int getX()
	{
		return this.x;
	}

	public final int getY()
	{
		return this.y;
	}

	public final void translate(int dx, int dy)
	{
		this.x += dx;
		this.y += dy;
	}

	public final void markDone()
	{
		this.done = true;
	}

	public final boolean isDone()
	{
		return this.done;
	}

	public final boolean isEndFlag()
	{
		return this.endFlag;
	}

	public final boolean isStartFlag()
	{
		return this.startFlag;
	}

	public final int getHeight()
	{
		return this.height;
	}

	public final int getWidth()
	{
		return this.width;
	}
}
