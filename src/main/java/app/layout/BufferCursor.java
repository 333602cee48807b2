package app.layout;

/**
 * Offsets, size, position and dimensions of a buffer.
 */
public final class BufferCursor
{
	/**
	 * create a buffer cursor.
	 */
	public BufferCursor()
	{
	}
	
	public final void setWidth(int p_width)
	{
		width = p_width;
	}
	
	public final void setHeight(int p_height)
	{
		height = p_height;
	}
	
	public final void setStartOffset(long p_startOffset)
	{
		startOffset = p_startOffset;
	}

	public final long getSize()
	{
		return size;
	}
	
	public final void setSize(long p_size)
	{
		size = p_size;
	}

	public final void setPosition(long p_idx)
	{
		position = p_idx;
	}

	public final void setEndOffset(long p_endOffset)
	{
		endOffset = p_endOffset;
	}

	public final void setClosed(boolean p_bClosed)
	{
		closed = p_bClosed;
	}

	/**
	 * Gets the start offset of the buffer stream.
	 * @return Start position.
	 */
	public final long getStartOffset()
	{
		return startOffset;
	}

	/**
	 * Return the closed flag.
	 */
	public final boolean isClosed()
	{
		return closed;
	}

	/**
	 * Return the height of the buffer.
	 * @return Height
	 */
	public final int getHeight()
	{
		return height;
	}
	
	public final int getWidth()
	{
		return width;
	}

	/**
	 * Return the position of the block.
	 * @return The position.
	 */
	public final long getPosition()
	{
		return position;
	}
	
	/**
	 * return the ending position.
	 */
	public final long getEndOffset()
	{
		return endOffset;
	}

	/**
	 * Offsets, position and size start at 0. Setters store without checks, so nothing keeps
	 * startOffset, position, endOffset and size in order or consistent; callers own those rules.
	 */
	public long startOffset						= 0;
	public long endOffset							= 0;
	public long position							= 0;
	public long size						= 0;
	public int width;
	public int height;
	public boolean closed;
}
