/*
 * Wraps a Measure whose settings type is 22 or 27 and caches that type at construction; of returns
 * null for any other type instead of throwing.
 */
package app.layout;

/**
 * Represents a field reference.
 */
public final class FieldRef
{
	public int type;

	public Measure part;

	public FieldRef(Measure part)
	{
		this.part = part;
		this.type = part.getSettings().getType();
	}

	public static FieldRef of(Measure measure)
	{
		int type = measure.getSettings().getType();

		if (type == 22 || type == 27)
		{
			return new FieldRef(measure);
		}
		return null;
	}

	public final Measure getPart()
	{
		return part;
	}

	public final int getType()
	{
		return type;
	}

}
