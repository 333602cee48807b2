/*
 * Mutable holder for width, height, depth and a visibility flag, with plain accessors. It also
 * holds an IndexedMap of Integer items that is created with a false argument.
 */
package app.core;

public final class GraphicsState3
{
	public int width;
	public int height;
	public int depth;
	public boolean visible;
	
	public boolean isVisible()
	{
		return visible;
	}

	public int getDepth()
	{
		return depth;
	}
	
	public int getHeight() 
	{
		return height;
	}
	
	public int getWidth()
	{
		return width;
	}
		
	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}
	
	public void setDepth(int depth)
	{
		this.depth = depth;
	}
	
	public void setHeight(int height)
	{
		this.height = height;
	}
	
	public void setWidth(int width)
	{
		this.width = width;
	}
	
	public IndexedMap<Integer> items = new IndexedMap<>(false);
	
	/**
	 * Returns the live map, so changes made by callers show up in this state.
	 */
	public IndexedMap<Integer> getItems()
	{
		return items;
	}
}
