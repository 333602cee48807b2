package app.layout;

public final class PropertySet4 extends ValueSource2 {
	/** A view over the same table. */
	public PropertyView reader;

	/** Constructs an instance of this class. */
	public PropertySet4(DefaultValueTable table) {
		super(table);
		reader = new PropertyView(table);
	}

	/** Retrieves property 55 as a double. */
	public final double getDoubleValue() {
		// A stored value of another type throws ClassCastException, and null throws
		// NullPointerException on unboxing. The same holds for each getter below.
		return (Double) getValue(55);
	}

	/** Retrieves property 54. */
	public final int getWidth() {
		return (Integer) getValue(54);
	}

	/** Retrieves property 53. */
	public final int getHeight() {
		return (Integer) getValue(53);
	}

	/** Retrieves property 48. */
	public final int getCount() {
		return (Integer) getValue(48);
	}

	/** Retrieves property 40. */
	public final int getDepth() {
		return (Integer) getValue(40);
	}
}
