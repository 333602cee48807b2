package app.layout;

/**
 * Implementation of {@link CssToken} for double values.
 */
public final class DoubleValueField extends CssToken {

	public double value;
	
	public DoubleValueField(String name, double value) {
		super(name, 2);
		// The value is fixed at construction, and there is no setter.
		this.value = value;
	}
	
	/**
	 * Gets the double value.
	 * 
	 * @return Double value.
	 */
	public final double getValue() {
		return value;
	}
}
