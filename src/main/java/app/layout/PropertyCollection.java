/*
 * Stores indexed properties in a PropertySource whose first item wraps a base collection, with
 * DEFAULT as the shared fallback. Copying is deep: PropertyCollectionHolder.next deep-copies the
 * collection it wraps. deepCopy then gives the copy its own source and fresh copies of the objects
 * at indices 8, 9 and 11.
 */
package app.layout;

import app.core.StringKeyMap;

/**
 * Properties live in a PropertySource. Each instance gets a fresh AttributeMap whose first
 * item is a holder of the base collection, which is DEFAULT when no base is given.
 */
public final class PropertyCollection implements Cloneable {

	public static PropertyCollection DEFAULT;

	/**
	 * DEFAULT is still null while its own constructor runs, so the holder inside DEFAULT wraps
	 * null and its getItems returns null.
	 */
	static
	{
		DEFAULT = new PropertyCollection();
		DEFAULT.setProperty(0, 0.0);
		DEFAULT.setProperty(1, Boolean.FALSE);
		DEFAULT.setProperty(2, Boolean.FALSE);
		DEFAULT.setProperty(3, 0.0);
		DEFAULT.setProperty(4, Double.NaN);
		DEFAULT.setProperty(5, null);
		DEFAULT.setProperty(6, 2);
		DEFAULT.setProperty(7, 2);
		DEFAULT.setProperty(9, null);
		DEFAULT.setProperty(10, 1);
	}

	public PropertySource propertySource;

	public PropertyCollection()
	{
		this(PropertyCollection.DEFAULT);
	}

	/**
	 * Object.clone is shallow; since the class implements Cloneable, the catch only turns the
	 * checked exception into an unchecked one.
	 */
	public final Object cloneRaw()
	{
		try {
			return this.clone();
		}
		catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public final PropertyCollection deepCopy()
	{
		PropertyCollection copy;
		StringKeyMap extensions;
		CellStyle5 cellStyle;
		ParaContext paraContext;
		copy = ((PropertyCollection) cloneRaw());
		// The shallow clone shares propertySource with this instance. It is replaced before any
		// setProperty call, so the writes below land in the copy's source rather than the
		// original's.
		copy.propertySource = this.propertySource.getNext();
		// Values are read from this instance and their copies stored in the copy, so the objects
		// at 8, 9 and 11 are not shared; null values are skipped.
		if ((paraContext = (ParaContext) getPropertyObject(8)) != null) {
			copy.setProperty(8, paraContext.copy());
		}
		if ((cellStyle = (CellStyle5) getPropertyObject(9)) != null) {
			copy.setProperty(9, cellStyle.copy());
		}
		if ((extensions = (StringKeyMap) getPropertyObject(11)) != null) {
			copy.setProperty(11, ExtendableElement.copyMap(extensions));
		}
		return copy;
	}

	public final void setProperty(final int index, final Object value)
	{
		this.propertySource.setAt(index, value);
	}

	public final Object getPropertyObject(final int index)
	{
		return this.propertySource.get(index);
	}

	public PropertyCollection(final PropertyCollection propertyBase)
	{
		AttributeMap map;
		map = new AttributeMap();
		this.propertySource = map;
		map.add(new PropertyCollectionHolder(propertyBase != null ? propertyBase : PropertyCollection.DEFAULT));
	}

	public static PropertySource sourceOf(final PropertyCollection collection) {
		return collection.propertySource;
	}

	public final Object getPropertyValue(final int index)
	{
		return this.propertySource.getAt(index);
	}

	public static final class PropertyCollectionHolder implements ChainedItem, Cloneable {

		public PropertyCollection propertyCollection;

		public PropertyCollectionHolder(final PropertyCollection propertyCollection)
		{
			this.propertyCollection = propertyCollection;
		}

		/**
		 * The holder is cloned and its collection deep-copied, so the returned item shares no
		 * properties with this one; a null collection stays null.
		 */
		@Override
		public final ChainedItem next()
		{
			PropertyCollectionHolder holderCopy;
			holderCopy = (PropertyCollectionHolder) cloneObject();
			if (this.propertyCollection != null) {
				holderCopy.propertyCollection = this.propertyCollection.deepCopy();
			}
			return holderCopy;
		}

		public final Object cloneObject()
		{
			try {
				return this.clone();
			}
			catch (CloneNotSupportedException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public final PropertySource getItems()
		{
			return (this.propertyCollection != null) ? PropertyCollection.sourceOf(this.propertyCollection) : null;
		}
	}
}
