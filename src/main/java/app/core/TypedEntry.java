package app.core;

public final class TypedEntry {

	/**
	 * Type of entry
	 */
	public int type;

	/**
	 * ID of the entry
	 */
	public int id;

	/**
	 * Number of values
	 */
	public int count;

	/**
	 * Contents of the entry
	 */
	public Object value;

	/**
	 * Create an entry; type must be 1 to 13 and count not negative
	 */
	public TypedEntry(int id, int type, int count, Object value) {
		super();

		// Type must be 1 to 13 and count at least 0. The value is neither checked nor compared
		// with count, so null is accepted.
		if (type <= 0 || type > 13) {
			throw new IllegalArgumentException("Unknown data type " + type);
		}

		if (count < 0) {
			throw new IllegalArgumentException("count < 0!");
		}

		this.id = id;
		this.type = type;
		this.count = count;
		this.value = value;
	}

	/**
	 * Gets the count.
	 * 
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * Gets the value.
	 * 
	 * @return the value
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * Gets the id.
	 * 
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * Gets the type.
	 * 
	 * @return the type
	 */
	public int getType() {
		return type;
	}

}
