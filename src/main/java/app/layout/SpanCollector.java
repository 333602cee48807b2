package app.layout;

import java.util.ArrayList;

/**
 * The {@code SpanCollector} class collects spans for nodes of type 1 and 2
 * while walking a chain of elements.
 */
public final class SpanCollector extends ChainWalker {
	/**
	 * Constructs a SpanCollector with the provided model and flag.
	 * @param model the associated model
	 * @param index the flag passed to the base walker
	 */
	public SpanCollector(final PointModel model, final boolean index) {
		super(model, index);
	}

	/**
	 * Collects the spans for a specific styled node.
	 * @param styledNode the styled node for which spans are being collected
	 * @return a new ArrayList containing the collected spans
	 */
	@Override
	public final ArrayList<StyledNode> computeSegments(final StyledNode styledNode) {
		final ArrayList<StyledNode> spans = new ArrayList<>();
		switch (styledNode.getType()) {
			case 1:
			case 2:
				// Only node types 1 and 2 gather spans, taken from every child of the parent
				// style; any other type returns an empty list.
				final ArrayList<ItemRecord> tableCellBoxes = getContext().collectChildren(styledNode.getParentStyle());

				for (int i = 0; i < tableCellBoxes.size(); i++) {
					final ItemRecord cellBox = tableCellBoxes.get(i);
					addTertiary(spans, cellBox);
					addPrimary(spans, cellBox);
					// Each record adds its leading span, then its trailing span, then its body;
					// only the last record's body gets true.
					addOptional(spans, cellBox, i == tableCellBoxes.size() - 1);
				}
				break;

			default:
				break;
		}
		return spans;
	}
}
