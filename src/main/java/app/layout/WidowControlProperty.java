/*
 * Declares the widows property with flag true and default 2.0, and accepts only values whose type
 * is 3.
 */
package app.layout;

public final class WidowControlProperty extends SimpleProperty {

	public WidowControlProperty() {
		super("widows", true, new NumberValue3(2.0));
	}
	@Override
	public final boolean matches(final DecorationKind value) {
		return value.getType() == 3;
	}

}
