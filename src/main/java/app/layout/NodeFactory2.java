package app.layout;

public final class NodeFactory2 {

	public static LayoutNode create(DocumentNode node,
			LayoutNode parent,
			LayoutOptions options) {

		LayoutNode result;

		// Chooses the layout node class from the source node's type code
		switch (node.getDescriptor().getTypeCode()) {

		case 0:

		case 1:

			result = new LayoutNode(options, node);

			if (parent != null) {
				result.setInheritedStyle(parent
						.getInheritedStyle());
			}
			break;

		case 9:

			result = new MergeHeaderNode(options, node);
			break;

		case 6:

			result = new MergeFooterNode(options, node);
			break;

		case 2:

			result = new ContentBlockNode(options, node);
			break;

		case 26:

		case 27:

		case 28:

		case 29:

			result = new OverlayNode(options, node);
			break;

		case 13:

			result = new VerticalBlockNode(options, node);
			break;

		case 10:

			result = new AlignmentBlockNode(options, node);
			break;

		case 15:

			result = new HorizontalBlockNode(options, node);
			break;

		case 19:

			result = new SegmentRowNode(options, node);
			break;

		case 17:

			result = new WrapBlockNode(options, node, true);
			break;

		case 18:

			result = new WrapBlockNode(options, node, false);
			break;

		case 20:

			result = new FixedSegmentNode(options, (SegmentRowNode) parent, node);
			break;

		case 21:

			result = new SpannedGroupNode(options, node);
			break;

		case 23:

			result = new TabbedRecordNode(options, node);
			break;

		default:

			result = new LayoutNode(options, node);
		}

		if (parent != null) {
			parent.addChild(result);
		}

		return result;
	}
}
