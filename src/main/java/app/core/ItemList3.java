/*
 * Typed wrapper over a Vector of TypeProvider items. Items stay in insertion order, and get casts
 * the stored element back to TypeProvider.
 */
package app.core;

import java.util.Vector;

public final class ItemList3
{
	public Vector items;

	public ItemList3() {
		this.items = new Vector();
	}

	public final void add(final TypeProvider typeProvider) {
		this.items.addElement(typeProvider);
	}

	public final int size() {
		return this.items.size();
	}

	/**
	 * An index outside 0 to size() - 1 makes Vector.elementAt throw.
	 */
	public final TypeProvider get(final int n) {
		return (TypeProvider)this.items.elementAt(n);
	}
}
