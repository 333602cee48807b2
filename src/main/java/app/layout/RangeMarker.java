/*
 * Holds one marker's level, start and end offsets, owning border set and visibility. Owner and
 * visibility are fixed at construction; level and offsets start at zero and are set afterwards
 * through the setters.
 */
package app.layout;

public final class RangeMarker
{
	public int level;
	public double startOffset;
	public double endOffset;
	public CellBorders owner;
	public boolean visible;

	public RangeMarker(CellBorders owner, boolean visible)
	{
		this.owner = owner;
		this.visible = visible;
	}

	public final void setLevel(int level)
	{
		this.level = level;
	}

	public final void setEndOffset(double endOffset)
	{
		this.endOffset = endOffset;
	}

	public final void setStartOffset(double startOffset)
	{
		this.startOffset = startOffset;
	}

	public final double getEndOffset()
	{
		return endOffset;
	}

	public final double getStartOffset()
	{
		return startOffset;
	}

	public final int getLevel()
	{
		return level;
	}

	public final boolean isVisible()
	{
		return visible;
	}

	public final CellBorders getOwner()
	{
		return owner;
	}
}
