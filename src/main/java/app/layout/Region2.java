/*
 * Holds a start–end range and bounds that start as Rect2.EMPTY. It also holds index, child and
 * style arrays, which are set after construction and may stay null.
 */
package app.layout;

import app.core.Rect2;

public final class Region2
{
	public long[] indexes;
	public PathCommand[] children;
	public ComparisonResult[] styles;
	public long start = 0;
	public long end = 0;

	public Rect2 bounds = Rect2.EMPTY;

	public Region2(long start, long end)
	{
		this.start = start;
		this.end = end;
	}

	public final void setIndexes(long[] indexes)
	{
		this.indexes = indexes;
	}

	public final void setChildren(PathCommand[] children)
	{
		this.children = children;
	}

	public final void setStyles(ComparisonResult[] styles)
	{
		this.styles = styles;
	}

	public final long getStart()
	{
		return start;
	}

	public final long getEnd()
	{
		return end;
	}

	public final Rect2 getBounds()
	{
		return bounds;
	}

	public final long[] getIndexes()
	{
		return indexes;
	}

	public final PathCommand[] getChildren()
	{
		return children;
	}

	public final void setBounds(Rect2 bounds)
	{
		this.bounds = bounds;
	}

	public final ComparisonResult getStyle(int x)
	{
		// Returns null when no styles array is set. Otherwise x must be a valid index, or the
		// array access throws.
		return styles == null ? null : styles[x];
	}
}
