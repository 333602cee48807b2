package app.core;

public abstract class IndexedValue implements IndexedItem {

	public int index;

	/**
	 * Gets the index of the item.
	 */
	@Override
	public final int getIndex() {
		return index;
	}

	public abstract GraphicsObject buildElement(RenderState state);

	/**
	 * Sets the index of the item.
	 */
	@Override
	public final void setIndex(int value) {
		index = value;
	}

	/**
	 * Fixed at 1 and final, so no subclass can report another type.
	 */
	@Override
	public final int getType() {
		return 1;
	}
}
