/*
 * A BaseSpacedItem built from an element and context, whose apply step does nothing.
 */
package app.layout;

public final class PlaceholderElement extends BaseSpacedItem {

	public PlaceholderElement(LayoutNode11 element, ShapeContext context) {
		super(element, context);
	}

	@Override
	public final void apply() {
	}
}
