package app.layout;

/**
 * Base for values whose string, boolean and number accessors throw IllegalStateException unless a
 * subclass overrides them.
 */
public abstract class AbstractValue implements ValueConverter {
	/** Returns true if the type code of this value is 8. */
	public final boolean isNone() {
		return getType() == 8;
	}

	/** Evaluates this value into the given result; by default the result is zero. */
	public boolean evaluate(DoubleRef value) {
		value.set(0.0);
		return false;
	}

	/** Retrieves the string value of this variable. */
	public String getString() {
		throw new IllegalStateException();
	}

	/** Retrieves the boolean value of this variable. */
	public boolean getBoolean() {
		throw new IllegalStateException();
	}

	/** Retrieves the double value of this variable. */
	public double getNumber() {
		throw new IllegalStateException();
	}

	/**
	 * A value is already converted, so the context is ignored and this same instance is returned.
	 */
	@Override
	public final AbstractValue convert(StateStack4 context) {
		return this;
	}

	/**
	 * Returns null by default; only subclasses that override it produce formatted text.
	 */
	public String formatNumber(String value, int id, DateFormatter languageId) {
		return null;
	}

	public String formatText(String value, boolean textDirection, boolean finalsdefault, DateFormatter language) {
		return null;
	}

	/** Returns the type code of this value. */
	public abstract int getType();
}
