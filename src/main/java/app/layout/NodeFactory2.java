/*
 * Builds the layout box for one math node, picking the box class from the node's integer style
 * kind and falling back to a plain MathBox for unlisted kinds, then attaches the new box to the
 * parent when one is given.
 */
package app.layout;

public final class NodeFactory2 {

	public static MathBox create(MathNode node,
			MathBox parent,
			ContextHolder options) {

		MathBox result;

		// Chooses the layout box class from the math node's style kind
		switch (node.getStyle().getKind()) {

		case 0:

		case 1:

			result = new MathBox(options, node);

			// Only kinds 0 and 1 copy the parent's element onto the new box; every other kind
			// leaves the element field as its constructor set it.
			if (parent != null) {
				result.element = parent.getElement();
			}
			break;

		case 9:

			result = new ColumnLayout(options, node);
			break;

		case 6:

			result = new RowContainer(options, node);
			break;

		case 2:

			result = new TitledContainer(options, node);
			break;

		case 26:

		case 27:

		case 28:

		case 29:

			result = new SplitLayout(options, node);
			break;

		case 13:

			result = new FunctionElement(options, node);
			break;

		case 10:

			result = new FractionLayoutBox(options, node);
			break;

		case 15:

			result = new DropCapBlock(options, node);
			break;

		case 19:

			result = new TableLayout4(options, node);
			break;

		case 17:

			result = new LimitGroup(options, node, true);
			break;

		case 18:

			result = new LimitGroup(options, node, false);
			break;

		case 20:

			// Row boxes cast the parent to TableLayout4, so a kind 20 node must be created under a
			// table box; a null parent passes through as null.
			result = new RowBox(options, (TableLayout4) parent, node);
			break;

		case 21:

			result = new MathNaryLayout(options, node);
			break;

		case 23:

			result = new Radical(options, node);
			break;

		default:

			result = new MathBox(options, node);
		}

		// The child is attached after construction, so the parent sees a fully built box whatever
		// kind was chosen.
		if (parent != null) {
			parent.addChild(result);
		}

		return result;
	}
}
