/*
 * Wraps an ArrayList of elements so they can be added, counted and iterated in insertion order.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

public final class ElementList6 implements Iterable<EmptyElement> {
	public ArrayList<EmptyElement> items = new ArrayList<EmptyElement>();

	public final void add(EmptyElement element) {
		ListUtils.addAndGetIndex(items, element);
	}

	public final int getCount() {
		return items.size();
	}

	@Override
	public final Iterator<EmptyElement> iterator() {
		// The iterator comes straight from the backing list, so adding elements while iterating
		// fails as ArrayList iterators do.
		return items.iterator();
	}
}
