package app.layout;

public final class BorderTopStyleProperty extends BaseFlagFilter {
	
	/**
	 * The property name is passed unchanged to BaseFlagFilter.
	 */
	public BorderTopStyleProperty() {
		super("border-top-style");
	}
}
