/*
 * An iterable list of PageProperties backed by an ArrayList, supporting indexed reads, appends and
 * a count.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

public final class NodeList5 implements Iterable<PageProperties> {

	public ArrayList<PageProperties> items;

	public NodeList5() {
		items = new ArrayList<PageProperties>();
	}

	public final PageProperties get(int index) {
		// An index outside 0 to getCount() - 1 throws IndexOutOfBoundsException from ArrayList.
		return items.get(index);
	}

	public final void add(PageProperties value) {
		// The index returned by addAndGetIndex is discarded.
		ListUtils.addAndGetIndex(items, value);
	}

	public final int getCount() {
		return items.size();
	}

	@Override
	public final Iterator<PageProperties> iterator() {
		// This is the backing list's own iterator, so adding items while iterating fails fast.
		return items.iterator();
	}
}
