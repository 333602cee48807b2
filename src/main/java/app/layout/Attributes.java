/*
 * Stores values under small integer keys in a PropertySource, with one shared static instance
 * holding the defaults for keys 0 to 12. Every new instance's source starts with an
 * AttributesHolder that wraps those defaults, and get and set pass straight through to that
 * source. copy builds a new instance whose source comes from the original's getNext. It then
 * rebuilds the mutable values under keys 8, 11 and 12, so later edits to the copy do not reach the
 * original.
 */
package app.layout;

import app.core.ListUtils;
import app.core.StringKeyMap;
import java.util.ArrayList;

public final class Attributes implements Cloneable
{
	/**
	 * The constructor runs for this instance while the field is still null, so the defaults' own
	 * holder wraps null and its getItems returns null.
	 */
	public static Attributes defaults = new Attributes();
	public PropertySource attributes;

	public Attributes()
	{
		this.attributes = new AttributeMap();
		this.attributes.add(new AttributesHolder(defaults));
	}

	public static PropertySource getAttributes(Attributes entity)
	{
		return entity.attributes;
	}

	public final int getCount()
	{
		return this.attributes.getCount();
	}

	public final Object cloneUnchecked()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	public final Attributes copy()
	{
		Attributes result = (Attributes) this.cloneUnchecked();
		// The clone still points at the original's source until this line gives it the chained
		// one.
		result.attributes = this.attributes.getNext();
		ValueTable m = (ValueTable) this.get(8);
		if (m != null)
		{
			result.set(8, (Object) m.deepCopy());
		}
		// Key 11 holds a list of Integer; adding each value to a fresh list gives the copy its own
		// list.
		ArrayList oldList = (ArrayList) this.get(11);
		if (oldList != null)
		{
			ArrayList newList = new ArrayList();
			for (Integer value : (ArrayList<Integer>) oldList)
			{
				int i = value;
				ListUtils.addAndGetIndex(newList, i);
			}
			result.set(11, (Object) newList);
		}
		StringKeyMap map = (StringKeyMap) this.get(12);
		if (map != null)
		{
			result.set(12, (Object) ExtendableElement.copyMap(map));
		}
		return result;
	}

	public final void set(int key, Object value)
	{
		this.attributes.setAt(key, value);
	}

	public final Object get(int key)
	{
		return this.attributes.get(key);
	}

	static
	{
		// Keys 0 and 1 default to 0, key 7 to false, and all other keys up to 12 to null.
		defaults.set(0, (Object) 0);
		defaults.set(1, (Object) 0);
		defaults.set(2, (Object) null);
		defaults.set(3, (Object) null);
		defaults.set(4, (Object) null);
		defaults.set(5, (Object) null);
		defaults.set(6, (Object) null);
		defaults.set(7, (Object) false);
		defaults.set(8, (Object) null);
		defaults.set(9, (Object) null);
		defaults.set(10, (Object) null);
		defaults.set(11, (Object) null);
		defaults.set(12, (Object) null);
	}

	public static final class AttributesHolder implements ChainedItem, Cloneable
	{
		public Attributes owner;

		public AttributesHolder(Attributes owner)
		{
			this.owner = owner;
		}

		@Override
		public final ChainedItem next()
		{
			// The holder is cloned and its owner fully copied, so two chained sources never share
			// one owner; a null owner stays null.
			AttributesHolder result = (AttributesHolder) this.cloneSelf();
			if (this.owner != null)
			{
				result.owner = this.owner.copy();
			}
			return result;
		}

		@Override
		public final PropertySource getItems()
		{
			return (this.owner != null) ? Attributes.getAttributes(this.owner) : null;
		}

		public final Object cloneSelf()
		{
			try
			{
				return this.clone();
			}
			catch (CloneNotSupportedException ex)
			{
				throw new IllegalStateException(ex);
			}
		}
	}
}
