/*
 * Holds a name and an optional value. The one-argument constructor leaves the value null, and
 * hasValue tests the value with StringUtils.hasText rather than for null.
 */
package app.layout;

import app.core.StringUtils;

public final class NameValuePair {
	public String name;
	public String value;
	
	public NameValuePair(String name) {
		this(name, null);
	}

	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}
	
	public final String getValue() {
		return this.value;
	}
	
	public final String getName() {
		return this.name;
	}
	
	public final boolean hasValue() {
		return StringUtils.hasText(this.value);
	}
}
