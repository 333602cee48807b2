package app.core;

/**
 * Holds an array of items.
 * 
 */
public final class ItemHolder implements Holder2 {

	/**
	 * The held items
	 */
	public Item[] items = null;

	public final Item[] getItems() {
		return items;
	}

	public final void setItems(Item[] newItems) {
		// Keeps the given array itself, not a copy; null is accepted.
		items = newItems;
	}

}
