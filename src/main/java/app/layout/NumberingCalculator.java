/*
 * Chooses an integer state code for a layout box from its measured size, cached offsets,
 * header-row and laid-out flags, the noBreak argument and its positioned owner.
 */
package app.layout;

import app.core.ComponentLocator;

/*
 * Determines the numbering state of a layout box for the given available width.
 */
public final class NumberingCalculator {

	public static int computeNumberingType(LayoutBox5 box, int availableWidth, boolean noBreak)
			throws Exception {
		boolean bPositioned = box.getCurrentOwner() != null;

		// Returns 6 at once for a laid-out box unless it is a header row under noBreak; only boxes
		// not yet laid out, or noBreak header rows, go further.
		boolean complete = !(noBreak && box.isHeaderRow()
				|| !box.isLaidOut());
		if (complete)
			return 6;

		// A box whose measured size fits the available width returns 1.
		if (box.measureSize() <= availableWidth)
			return 1;

		boolean rowOverflow = box.getCachedTopOffset() > availableWidth;
		// The non-short-circuit | evaluates every operand, including both casts of the owner node
		// to ParagraphNode.
		boolean partial = rowOverflow
				| (((ParagraphNode) box.getOwnerNode()).getParagraphProperties().isActive()
						&& !LayoutBox5.isSimpleInline(box))
				| (bPositioned && box.getCurrentOwner().getStyleProps().getKind() == 3)
				| (box.getCachedLeftOffset() > availableWidth && (!box.isHeaderRow() || !noBreak));

		int numbering = 6;
		int fitted = 0;
		if (!partial) {
			// A positive fitted height makes the result 3; zero or less moves the box to the
			// partial path.
			int getFittingHeight = LayoutUtils2.fitWidth(box, availableWidth);
			box.getCachedTopOffset();

			if (getFittingHeight > 0)
				fitted = 3;
			else
				partial = true;
		}

		// Partial non-header boxes get 5; a partial header row gets 3 under noBreak, or without
		// row overflow and with paragraph kind 0, and otherwise keeps 6.
		if (partial) {
			if (!box.isHeaderRow())
				numbering = 5;
			else if (noBreak || !rowOverflow
					&& ((ParagraphNode) box.getOwnerNode()).getParagraphProperties().getKind() == 0)
				numbering = 3;
		} else
			numbering = fitted;

		// A positioned box at 3 becomes 8 when the next part holds a LayoutBox that needs a line
		// break and has no pending change.
		if (bPositioned && numbering == 3) {
			LayoutBox layoutBox = ComponentLocator.find(box.getNextPart(), LayoutBox.class);
			if (layoutBox != null && layoutBox.needsLineBreak()
					&& !FieldClassifier.hasPendingChange(layoutBox)) {
				numbering = 8;
			}
		}
		return numbering;
	}
}
