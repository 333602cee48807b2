package app.layout;

public final class DefaultStyleHolder extends PropertyValueList {
	/**
	 * Shared holder built from CssValue.none.
	 */
	public static DefaultStyleHolder defaultInstance = new DefaultStyleHolder(CssValue.none);
	
	public DefaultStyleHolder(CssValue id) {
		super(id);
	}
	
	public DefaultStyleHolder(ElementList2 values) {
		super(values);
	}
}
