/*
 * Pairs a non-negative int with a non-null string; the constructor rejects a negative value before
 * it looks at the text, and zero is allowed.
 */
package app.layout;

import java.util.Objects;

public final class BoundedValue {
	public int value;
	public String text;

	public final int getValue() {
		return this.value;
	}

	public final String getText() {
		return this.text;
	}

	public BoundedValue(int value, String text) {
		if (value < 0) {
			throw new IllegalArgumentException("Parameter name: value");
		} else {
			this.value = value;
			Objects.requireNonNull(text, "value");
			this.text = text;
		}
	}
}
