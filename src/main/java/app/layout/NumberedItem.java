/*
 * Value holder for a list level and its label, copied with Object.clone. The fields are an int and
 * an immutable String, so the shallow clone is an independent copy.
 */
package app.layout;

public final class NumberedItem implements Cloneable
{
	private int level;
	private String label;

	public final int getLevel()
	{
		return level;
	}

	public final String getLabel()
	{
		return label;
	}

	public final Object cloneObject()
	{
		try
		{
			return this.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			// The class implements Cloneable, so clone does not throw here; the checked exception
			// is wrapped instead of declared.
			throw new IllegalStateException(ex);
		}
	}

	public final void setLevel(final int value)
	{
		level = value;
	}

	public final void setLabel(final String value)
	{
		label = value;
	}

	public final NumberedItem copy()
	{
		return (NumberedItem)this.cloneObject();
	}
}
