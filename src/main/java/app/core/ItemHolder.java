package app.core;

/**
 * Holds an array of items.
 * 
 */
public final class ItemHolder implements Holder2 {

	/**
	 * The held items
	 */
	public ChartElement[] items = null;

	public final ChartElement[] getItems() {
		return items;
	}

	public final void setItems(ChartElement[] newItems) {
		// Keeps the given array itself, not a copy; null is accepted.
		items = newItems;
	}

}
