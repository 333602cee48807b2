/*
 * Holds a mutable name and value string pair that can be shallowly cloned through copy or
 * cloneObject.
 */
package app.layout;

/**
 A cloneable name and value pair.
 */
public final class NameRef implements Cloneable
{
	public String name, value;
	
	public NameRef(String name, String value)
	{
		this.name = name;
		this.value = value;
	}
	
	public String getName() {
		return name;
	}
	
	public String getValue() {
		return value;
	}
	
	/**
	 * Object.clone copies both string fields; the checked exception cannot occur because the class
	 * implements Cloneable.
	 */
	public Object cloneObject()
	{
		try {
			NameRef clone = (NameRef)clone();
			return clone;
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}
	
	/** Clones this instance. */
	public NameRef copy() {
		return (NameRef)cloneObject();
	}
}
