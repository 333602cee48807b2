package app.core;

/**
 * Holds an array of items.
 * 
 */
public final class ItemHolder implements Holder2 {

	/**
	 * The held items
	 */
	public ItemContainer.Item[] items = null;

	public final ItemContainer.Item[] getItems() {
		return items;
	}

	public final void setItems(ItemContainer.Item[] newItems) {
		// Keeps the given array itself, not a copy; null is accepted.
		items = newItems;
	}

}
