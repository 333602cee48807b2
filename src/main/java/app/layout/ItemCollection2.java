/*
 * Holds a version number and a list of text run styles. deepCopy first clones shallowly, then
 * gives the clone a new list filled by each item's copy() and a copy of the extensions, so the two
 * objects do not share the list.
 */
package app.layout;

import java.util.ArrayList;

public final class ItemCollection2 extends ExtendableElement implements Cloneable {
	public int version;
	public ArrayList<TextRunStyle> items;


	public ItemCollection2() {
		super();
		this.items = new ArrayList<TextRunStyle>();
	}

	public final int getVersion() {
		return version;
	}

	public final Object cloneShallow() {
		try {
			return super.clone();
		} catch (final CloneNotSupportedException ex) {
			// The checked exception is rethrown unchecked; the class implements Cloneable, so
			// super.clone() is expected to succeed.
			throw new IllegalStateException(ex);
		}
	}

	public final void setVersion(int version) {
		this.version = version;
	}

	public final ArrayList<TextRunStyle> getItems() {
		return items;
	}


	public final ItemCollection2 deepCopy() {
		ItemCollection2 clone = (ItemCollection2) cloneShallow();
		clone.items = new ArrayList<TextRunStyle>();

		for (TextRunStyle item : items) {
			clone.items.add(item.copy());
		}

		clone.setExtensions(copyExtensions());
		return clone;
	}
}
