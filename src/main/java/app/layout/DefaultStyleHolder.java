/*
 * A final PropertyValueList whose two constructors pass a DecorationKind or an ElementList2
 * straight to the superclass; defaultInstance is one shared holder.
 */
package app.layout;

public final class DefaultStyleHolder extends PropertyValueList {
	/**
	 * Shared holder built from DecorationKind.none.
	 */
	public static DefaultStyleHolder defaultInstance = new DefaultStyleHolder(DecorationKind.none);
	
	public DefaultStyleHolder(DecorationKind id) {
		super(id);
	}
	
	public DefaultStyleHolder(ElementList2 values) {
		super(values);
	}
}
