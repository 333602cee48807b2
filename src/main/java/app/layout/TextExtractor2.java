/*
 * Walks a node range and joins its text into textBuffer. collectText drives the cursor with
 * advanceBoth, while onStep adds composite content for event 4, and both write to the same buffer.
 * When hidden text is requested or the current node is at a hidden level, node types 22 to 24
 * change skipDepth, and nothing is appended while skipDepth is positive.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.Formatter;

public final class TextExtractor2 extends NodeCursor2 {
	public ToggleState2 options;
	public StringBuilder textBuffer = new StringBuilder();
	/**
	 * Raised by type 22 nodes and lowered by qualifying type 23 and 24 nodes in hidden mode; text
	 * is skipped while it is above zero.
	 */
	public int skipDepth;

	public TextExtractor2(NodeRange3 range, ToggleState2 options) {
		super(range);
		this.options = options;
	}

	public static String extractTextIncludingHidden(NodeRange3 range) {
		ToggleState2 options = new ToggleState2();
		options.setHidden(true);
		return collectText(range, options);
	}

	public static String extractTextDefault(NodeRange3 range) {
		return collectText(range, new ToggleState2());
	}

	public static String extractTextRange(Node5 startNode, boolean atStart, Node5 endNode, boolean atEnd, ToggleState2 options) {
		NodeRange3 range = new NodeRange3(startNode, atStart, endNode, atEnd);
		return collectText(range, options);
	}

	public static String extractTextRangeWithOptions(Node5 startNode, boolean atStart, Node5 endNode, boolean atEnd, boolean isHidden) {
		ToggleState2 options = new ToggleState2();
		options.setHidden(isHidden);
		return extractTextRange(startNode, atStart, endNode, atEnd, options);
	}

	public static String collectText(NodeRange3 range, ToggleState2 options) {
		TextExtractor2 extractor = new TextExtractor2(range, options);
		while (extractor.advanceBoth()) {
			boolean skip = false;
			if ((extractor.options.isHidden()) || (extractor.isHiddenField())) {
				switch (extractor.current().getNodeType()) {
				case 22:
					extractor.skipDepth += 1;
					break;
				case 24:
					SegmentNode segmentNode = (SegmentNode) extractor.current();
					if ((segmentNode.isEnabled()) && (!BidiUtil.isSpecialField(segmentNode))) {
						break;
					}
					// A qualifying type 23 or 24 node reached at depth zero clears the buffer, so
					// only text after it is kept; for example, "ab" gathered before it is
					// discarded.
					if (extractor.skipDepth > 0) {
						extractor.skipDepth -= 1;
					} else {
						extractor.textBuffer.setLength(0);
					}
					break;
				case 23:
					if (BidiUtil.isSpecialField((HandleNode) extractor.current())) {
						break;
					}
					if (extractor.skipDepth > 0) {
						extractor.skipDepth -= 1;
					} else {
						extractor.textBuffer.setLength(0);
					}
					break;
				}
			}
			if (extractor.skipDepth > 0) {
				skip = true;
			} else {
				switch (extractor.current().getNodeType()) {
				case 22:
				case 23:
				case 24:
					// Outside hidden mode these three node types are not skipped and go on to the
					// append step below.
					if ((!extractor.options.isHidden()) && (!extractor.isHiddenField())) {
						break;
					}
					skip = true;
				}
			}
			if (!skip) {
				if (extractor.current().isComposite()) {
					ParentNode composite = (ParentNode) extractor.current();
					// A composite adds its own content string only when it has no last child and
					// isSkippedRun does not exclude it.
					if ((!composite.hasLastChild()) && (!extractor.isSkippedRun(composite))) {
						Formatter.appendNonNull(extractor.textBuffer, composite.getContentString());
					}
				} else {
					StructuredNode owner = ComponentLocator.locate(extractor.current(), StructuredNode.class);
					// When options are not enabled, text whose owner is hidden (vanish) is
					// dropped.
					if ((!extractor.options.isEnabled()) && (owner != null) && (owner.getLayoutCache().isShadowFlag())) {
						continue;
					}
					Formatter.appendNonNull(extractor.textBuffer, extractor.current().getText());
				}
			}
		}
		return extractor.textBuffer.toString();
	}

	/**
	 * True only for a type 8 composite that is the next composite sibling of the range end's
	 * inline leaf and that is in a text box, section, list, frame, header or block, or is the root
	 * layer.
	 */
	public final boolean isSkippedRun(Node5 composite) {
		Node5 trailing = getTree().getEnd().getNode();
		if ((composite.getNodeType() == 8) && (NodeUtils2.isInlineLeaf(trailing))) {
			Node5 container = trailing.getNextCompositeSibling();
			if (container == composite) {
				DocumentElement element = (DocumentElement) composite;
				return (element.isInTextBox()) || (element.isInSection()) || (element.isInList())
						|| (element.isInFrame()) || (element.isInHeader()) || (element.isRootLayer())
						|| (element.isInBlock());
			}
		}
		return false;
	}

	/**
	 * Uses the level of the AbstractElement found from the current node; a node with none is never
	 * a hidden field.
	 */
	public final boolean isHiddenField() {
		AbstractElement element = ComponentLocator.locate(current(), AbstractElement.class);
		if (element == null)
			return false;
		return BidiUtil.isHiddenLevel(element.getLevel());
	}

	@Override
	public final void onStep(int event) {
		// Event 4 adds the current node's content string, and the cast assumes the current node is
		// a ParentNode at that point.
		if ((event == 4) && (!isSkippedRun(current()))) {
			Formatter.appendNonNull(textBuffer, ((ParentNode) current()).getContentString());
		}
	}
}
