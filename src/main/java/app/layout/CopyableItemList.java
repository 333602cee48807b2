/*
 * Holds an ordered list of StyleInfo items that can be iterated and deep-copied. copyList makes a
 * shallow clone through cloneObject, then gives the clone its own list filled with each item's
 * copy().
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

public final class CopyableItemList implements Cloneable, Iterable<StyleInfo> {

	public ArrayList<StyleInfo> items;

	public CopyableItemList() {
		items = new ArrayList<StyleInfo>();
	}

	public final void add(StyleInfo item) {
		ListUtils.addAndGetIndex(items, item);
	}

	public final CopyableItemList copyList() {
		CopyableItemList result = (CopyableItemList) cloneObject();
		// Without this new list the clone would share the original's items list, and adding copies
		// would change both.
		result.items = new ArrayList<StyleInfo>();
		for (StyleInfo item : this) {
			result.add(item.copy());
		}
		return result;
	}

	public final Object cloneObject() {
		Object result;
		try {
			result = super.clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
		return result;
	}

	public final int getCount() {
		return items.size();
	}

	@Override
	public final Iterator<StyleInfo> iterator() {
		return items.iterator();
	}

}
