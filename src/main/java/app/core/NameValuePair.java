package app.core;

/**
 * A pair of (Name, Value) Strings. Only the value can be changed.
 *
 */
public final class NameValuePair {
	
	/**
	 * mutable Value
	 */
	public String value;
	
	/**
	 * Name
	 */
	public String name;
	
	/**
	 * Constructor without Value
	 */
	public NameValuePair(String name) {
		// value stays null until setValue is called; name is stored without a null check.
		this.name = name;
	}
	
	/**
	 * Get name
	 */
	public final String getName() {
		return name;
	}
	
	/**
	 * Get value
	 */
	public final String getValue() {
		return value;
	}

	/**
	 * Set value
	 */
	public final void setValue(String value) {
		this.value = value;
	}
}
