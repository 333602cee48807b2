package app.core;

public class ValueHolder4 extends GraphicsObject {
	/**
	 * The contained value
	 */
	public Color2 value;

	/**
	 * Tells caller if this object is empty
	 * 
	 * @return True if empty, false otherwise
	 */
	@Override
	public final boolean isEmpty() {
		// Empty means zero alpha, whatever the color channels hold.
		return value.alpha() == 0;
	}

	/**
	 * Construct object with given value
	 * 
	 * @param value
	 *            Value
	 */

	public ValueHolder4(Color2 value) {
		super(0);
		setValue(value);
	}

	@Override
	public final void encode(Decoder o) {
		// Assigns the decoded color directly, without going through setValue's null check.
		this.value =  o.decode(this.value);
	}

	/**
	 * Gets value
	 * 
	 * @return Value
	 */

	public final Color2 getValue7() {
		return value;
	}

	/**
	 * Sets value
	 * 
	 * @param value
	 *            Value
	 */

	public final void setValue(Color2 value) {
		// Rejecting null keeps isEmpty() from dereferencing a null value.
		if (null == value) {
			throw new NullPointerException("value");
		}
		this.value = value;
	}
}
