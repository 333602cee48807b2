/*
 * Keeps a width and a height that several interface accessors share. getWidth, getLength, setWidth
 * and setPosition all use width, while getCount and setValue use height.
 */
package app.layout;

/**
 * Adds {@link #width} and {@link #height} properties to {@link app.layout.Node5}.
 */
public abstract class DimensionedRecord extends Node5 implements CursorState, Counter
{
	/**
	 * @see #getWidth()
	 */
	public int width;

	/**
	 * @see #getCount()
	 */
	public int height;

	public DimensionedRecord(Document3 document, int width, int height)
	{
		super(document);
		this.width = width;
		this.height = height;
	}

	/**
	 * Width.
	 */
	public final int getWidth()
	{
		return width;
	}

	public final void setWidth(int value)
	{
		this.width = value;
	}

	@Override
	public void setPosition(int x)
	{
		this.width = x;
	}

	@Override
	public int getPosition()
	{
		// Always -1, whatever width or height hold.
		return -1;
	}

	/**
	 * Height.
	 */
	@Override
	public int getCount()
	{
		return height;
	}

	/**
	 * Width.
	 */
	@Override
	public int getLength()
	{
		return width;
	}

	@Override
	public void setValue(int value)
	{
		this.height = value;
	}

	/**
	 * Accepts a value but changes no state.
	 */
	@Override
	public void setLength(int value)
	{
	}
}
