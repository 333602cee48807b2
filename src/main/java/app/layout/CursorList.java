/*
 * Holds an ordered list and a cursor that starts at -1, meaning no current item; items are
 * inserted around the cursor, and calls that go through the cursor throw IllegalStateException
 * while it lies outside the list.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

public final class CursorList<T extends Object> implements Cloneable {
	public ArrayList<T> items = new ArrayList<T>();
	public int cursor;

	public CursorList() {
		this.cursor = -1;
	}

	public final int getIndex() {
		return cursor;
	}

	/**
	 * On an empty list the cursor -1 equals size - 1, so the first item takes the end branch, and
	 * the cursor stays at -1 until moveTo is called.
	 */
	public final void insertAfterCursor(T attributes) {
		if (cursor == items.size() - 1) {
			ListUtils.addAndGetIndex(items, attributes);
		} else {
			items.add(cursor + 1, attributes);
		}
	}

	public final T getAt(int i) {
		checkCursor();
		return items.get(i);
	}

	public final int size() {
		return items.size();
	}

	public final boolean moveTo(T subScribeEnumsState) {
		int index = items.indexOf(subScribeEnumsState);
		if (index == -1) {
			return false;
		} else {
			cursor = index;
			return true;
		}
	}

	public final void insertBeforeCursor(T attrs) {
		if (items.size() == 0) {
			insertAfterCursor(attrs);
		} else {
			checkCursor();
			items.add(cursor, attrs);
			cursor++;
		}
	}

	public final void checkCursor() {
		if (cursor < 0 || cursor >= items.size()) {
			throw new IllegalStateException("There is no current object.");
		}
	}

	public final void removeCurrent() {
		checkCursor();
		items.remove(cursor);
		if (cursor > items.size() - 1) {
			cursor--;
		}
	}

}
