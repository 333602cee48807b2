package app.layout;

import app.core.ArgChecks;

/**
 * A name/value pair.
 */
public class Attribute implements Cloneable {

	public String name, value;

	/**
	 * Creates an attribute with the given name and value.
	 * @param name The name of the attribute.
	 * @param value The value of the attribute.
	 */
	public Attribute(final String name, final String value) {
		this.name = name;
		// The value must be non-empty; the name is not checked.
		ArgChecks.checkNotEmpty(value, "value");
		this.value = value;
	}
	/**
	 * Creates an attribute whose name and value are the same.
	 * @param value The name and value of the attribute.
	 */
	public Attribute(final String value) {
		// The single argument serves as both name and value.
		this(value, value);
	}

	/**
	 * Returns the name of this attribute.
	 */
	public String getName() { return this.name;
    }

	/**
	 * Returns the value of this attribute.
	 */
	public String getValue() { return this.value;
    }

	/**
	 * Returns a duplicate of this attribute.
	 * @return An object duplicate of this
	 */
	public Object cloneObject() {
		try {
			return this.clone();
		} catch (final CloneNotSupportedException ex) {
			// Attribute implements Cloneable, so the exception is rethrown unchecked instead of
			// being declared.
			throw new IllegalStateException(ex);
		}
	}
	public final Attribute duplicate() { return (Attribute)cloneObject();
    }
}
