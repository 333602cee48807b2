/*
 * Mutable holder for one name string and one value string; both start null, and the setters store
 * their arguments unchecked.
 */
package app.layout;

// Name and value pair.
public final class StringPair3
{
	public String value;
	public String name;

	public final String getName()
	{
		return name;
	}

	public final String getValue()
	{
		return value;
	}

	public final void setValue(String s)
	{
		value = s;
	}

	public final void setName(String s)
	{
		name = s;
	}
}
