/*
 * Declares int-keyed access to stored objects: getValue4, getItem and getEntry read by key,
 * setValue writes, and clear is the fourth operation.
 */
package app.layout;

public abstract interface Storage
{
	public abstract Object getValue4(int paramInt);
	
	public abstract void setValue(int paramInt, Object paramObject);
	
	public abstract Object getItem(int paramInt);
	
	public abstract Object getEntry(int paramInt);
	
	public abstract void clear();
}
