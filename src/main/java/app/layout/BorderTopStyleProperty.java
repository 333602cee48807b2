package app.layout;

public final class BorderTopStyleProperty extends BorderStyleBase {
	
	/**
	 * The property name is passed unchanged to BorderStyleBase.
	 */
	public BorderTopStyleProperty() {
		super("border-top-style");
	}
}
