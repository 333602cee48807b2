/*
 * A growable list of ModeHolder values that stores what ModeHolder.copy returns rather than the
 * values passed in, and can be resized in either direction.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

public final class ItemList5 {
	public ArrayList<ModeHolder> items = new ArrayList<ModeHolder>();
	
	public final int size() {
		return items.size();
	}
	public final ModeHolder get(int index) {
		return items.get(index);
	}
	public final void resize(int size) {
		// Example: with 5 items, resize(3) gives n = 2 and drops the last two; resize(7) gives n =
		// -2 and appends two new ModeHolder copies.
		int n = (items.size() - size);
		if (n > 0) {
			for(int i=0; i<n; i++) {
				items.remove(items.size() - 1);
			}
		} else if (n < 0) {
			while(n < 0) {
				addCopies(new ModeHolder(), 1);
				n++;
			}
		}
	}
	public final void add(ModeHolder value) {
		addCopies(value, 1);
	}
	public final void addCopies(ModeHolder value, int count) {
		for(int i=0; i<count; i++) {
			ListUtils.addAndGetIndex(items, value.copy());
		}
	}
	public final ItemList5 copy() {
		ItemList5 copy = new ItemList5();
		for(int i=0; i<items.size(); i++) {
			copy.addCopies(this.get(i).copy(), 1);
		}
		return copy;
	}
}
