/*
 * Indexed element list with two copy modes: shallowCopy clones the object and shares the items
 * map, while deepCopy builds a new IntMap holding the same keys and values and then reassigns the
 * current extensions.
 */
package app.layout;

import app.core.IntMap;

/**
 * A cloneable element holding an indexed list of items.
 */
public final class ObjectList extends ExtendableElement implements Cloneable
{
	public Object shallowCopy()
	{
		try
		{
	        // Cannot fail because the class implements Cloneable; the catch only satisfies the
	        // checked exception.
	        return clone();
		}
		catch(CloneNotSupportedException p_e)
		{
			throw new IllegalStateException(p_e);
		}
	}

	public ObjectList deepCopy()
	{
		ObjectList target = (ObjectList)shallowCopy();
		if(items != null)
		{
			target.items = new IntMap<Object>();
			IntMap<Object>.Cursor iter = items.cursor();
			while(iter.moveNext())
				target.items.add(iter.key(), iter.value());
		}
		
		target.setExtensions(getExtensions());
		return target;
	}
	
	public final Object getItem(int p_index)
	{
		return items.get(p_index);
	}

	public final void setFlag(int p_index, boolean p_value)
	{
		items.set(p_index, p_value);
	}
	
	public final int getCount()
	{
		return items.size();
	}
	
	public IntMap<Object> items		= new IntMap<Object>();
}
