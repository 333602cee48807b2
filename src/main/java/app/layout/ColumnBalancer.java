package app.layout;

/**
 * The space algorithm (type 7): the node only takes up room between its siblings, so apply
 * places nothing and the node keeps the bounds its constraints give it.
 */
public final class ColumnBalancer extends BaseSpacedItem {

	public ColumnBalancer(LayoutNode11 element, ShapeContext context) {
		super(element, context);
	}

	@Override
	public final void apply() {
	}
}
