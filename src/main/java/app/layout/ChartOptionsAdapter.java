/*
 * Presents an IndexedAccessor as a SpacingAccessor by storing each side under a fixed integer key:
 * left 2530, right 2510, top 2520, and bottom 2500 through getRight2 and setRight2.
 */
package app.layout;

public final class ChartOptionsAdapter implements SpacingAccessor
{
	public IndexedAccessor store;
	
	public ChartOptionsAdapter(IndexedAccessor store)
	{
		this.store = store;
	}
	
	public final void putOption(int key, Object value)
	{
		store.writeValue(key, value);
	}
	
	public final Object getOption(int key)
	{
		return store.readObject(key);
	}

	/**
	 * Unboxes the stored object, so a null value fails with a NullPointerException and a
	 * non-Integer one with a ClassCastException; the other getters behave the same way.
	 */
	@Override
	public final int getLeft() 
	{
		return (Integer)getOption(2530);
	}

	@Override
	public final void setLeft(int value) 
	{
		putOption(2530, value);
	}

	@Override
	public final void setRight(int value) 
	{
		putOption(2510, value);
	}

	@Override
	public final int getRight() 
	{
		return (Integer)getOption(2510);
	}

	@Override
	public final void setTop(int value) 
	{
		putOption(2520, value);
		
	}

	@Override
	@Deprecated
	public final void setBottom(int value) 
	{
		setRight2(value);		
	}

	@Override
	public final int getTop() 
	{
		return (Integer)getOption(2520);
	}

	@Override
	@Deprecated
	public final int getBottom()
	{
		return getRight2();
	}
	
	public final int getRight2()
	{
		return (Integer)getOption(2500);
	}
	
	public final void setRight2(int value)
	{
		putOption(2500, value);
	}
}
