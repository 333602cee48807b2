/*
 * Mutable holder for an item's level, count and locked, selected and active flags, exposed both
 * through getters and setters and as public fields, so a write through either path is seen by the
 * other.
 */
package app.layout;

/**
 * State flags and counters of an item.
 * 
 */
public final class ItemState
{
	public void setLevel(int p_level)
	{
		level = p_level;
	}

	public void setCount(int p_nCount)
	{
		count = p_nCount;
	}

	public void setLocked(boolean p_fLock)
	{
		locked = p_fLock;
	}

	public void setSelected(boolean p_selected)
	{
		selected = p_selected;
	}

	public void setActive(boolean p_fActive)
	{
		active = p_fActive;
	}

	public int getLevel()
	{
		return level;
	}
	
	public boolean isLocked()
	{
		return locked;
	}

	public int getCount()
	{
		return count;
	}

	public boolean isSelected()
	{
		return selected;
	}
	
	public boolean isActive()
	{
		return active;
	}
	
	public boolean active;
	public boolean selected;
	public boolean locked;
	public int level;
	public int count = 0;
}
