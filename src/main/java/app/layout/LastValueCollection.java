package app.layout;

import app.core.ListUtils;
import app.core.Text2;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A list of values with a label and an optional selected item.
 * 
 */
public class LastValueCollection implements Cloneable, Iterable<Attribute> {

	public String label;

	public final void setLabel(String value) {
		label = value;
	}

	public ArrayList<Attribute> items;
	/**
	 * -1 means nothing is selected.
	 */
	public int selectedIndex;
	
	/**
	 * Returns the index of the first item whose value equals the given key.
	 * 
	 * @param key
	 *            Value to look for.
	 * @return Index of the matching item, or -1 if there is none.
	 */
	public final int indexOfKey(String key) {
		for (int i = 0; i < getCount(); i++) {
			// The first match wins when several items share a value; a null key matches a null
			// value.
			if (Text2.equalsNullSafe(get(i).getValue(), key)) {
				return i;
			}
		}
		return -1;
	}

	public LastValueCollection() {
		items = new ArrayList<Attribute>();
		selectedIndex = -1;
	}
	public int getCount() {
		return items.size();
	}

	public final ArrayList<Attribute> getItems() {
		return items;
	}
	/**
	 * Appends the specified item to the end of the collection.
	 * 
	 * @param item
	 *            Item to append.
	 */
	public void add(Attribute item) {
		ListUtils.addAndGetIndex(items, item);
	}

	/**
	 * Removes the item. A selection after it moves back one place; removing the selected item
	 * clears the selection.
	 */
	public void remove(Attribute item) {
		int index = items.indexOf(item);
		if (index < 0) {
			return;
		}
		items.remove(index);
		if (selectedIndex == index) {
			selectedIndex = -1;
		} else if (selectedIndex > index) {
			selectedIndex--;
		}
	}

	public Attribute get(int index) {
		return items.get(index);
	}
	
	public final int getSelectedIndex() {
		return selectedIndex;
	}
	
	public final String getLabel() {
		return label;
	}
	
	public Attribute current() {
		return selectedIndex != -1 ? get(selectedIndex) : null;
	}

	public final LastValueCollection copyCollection() {
		// The clone shares the item list, so a fresh list is filled with duplicates; selectedIndex
		// is kept, which stays valid because the order is kept.
		final LastValueCollection lvc = (LastValueCollection) copy();
		lvc.items = new ArrayList<Attribute>(items.size());
		for (int i = 0; i < items.size(); i++) {
			lvc.add(get(i).duplicate());
		}
		return lvc;
	}
	
	public Object copy() {
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Selects the specified item, or clears the selection when it is null.
	 * @param value Item of this collection to select.
	 */
	public void select(Attribute value) {
		if (value == null) {
			selectedIndex = -1;
			return;
		}
		// Matching uses equals, so among equal items the first one is selected.
		if (items.contains(value)) {
			selectedIndex = items.indexOf(value);
		} else
			throw new IllegalArgumentException("Can not find such LastValue in this collection.");
	}

	@Override
	public Iterator<Attribute> iterator() {
		return items.iterator();
	}
}
