/*
 * Holds a numeric length together with a flag that toString shows as custom or default. The static
 * arithmetic always returns a new Length whose flag is true when either operand's flag is true.
 * For example, add(1.5 custom, 2.0 default) gives 3.5 custom, and negate keeps the flag unchanged.
 */
package app.layout;

public final class Length {
	public double value;
	public boolean custom;
	/**
	 * A shared zero, built in the static block as 0.0 with the flag false.
	 */
	public static Length ZERO;
	
	public Length(double value, boolean custom) {
		this.value = value;
		this.custom = custom;
	}
	
	public static Length subtract(Length left, Length right) {
		return new Length(left.getValue() - right.getValue(),
				left.isCustom() || right.isCustom());
	}
	
	public static Length negate(Length l) {
		return new Length(-l.getValue(),
				l.isCustom());
	}
	
	public static Length add(Length left, Length right) {
		return new Length(left.getValue() + right.getValue(), left.isCustom() || right.isCustom());
	}

	public final double getValue() {
		return this.value;
	}

	public final boolean isCustom() {
		return this.custom;
	}

	@Override
	public final String toString() {
		String suffix = this.custom ? "custom" : "default";
		// Formats as the value, then a semicolon, then the flag word, for example 3.5; custom.
		return this.value + "; " + suffix;
	}

	static {
		Length.ZERO = new Length(0.0, false);
	}
}
