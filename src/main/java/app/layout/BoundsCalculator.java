/*
 * Measures a run of sibling paragraphs, starting at the given one and walking back through each
 * previous sibling. It keeps the longest first and second spans seen. It keeps the smallest start
 * among paragraphs whose leading grid count is zero. From paragraphs whose trailing count is zero
 * it builds a start/end range. The parent's first child gives a separate reference box, and
 * callers read all results through the getters after construction.
 */
package app.layout;

public final class BoundsCalculator {
    public int minSpanY;
    public int minSpanX;
    public CellPadding extentBox;
    public Span3 range;
    public CellPadding firstBox;

    /**
     * Computes at once, so the getters hold results as soon as the object exists; the paragraph
     * and its parent must be non-null.
     */
    public BoundsCalculator(ParagraphNode paragraph) {
        computeBounds(paragraph);
    }

    // Walks the chain of paragraphs, widening the extent and narrowing the spans of those in the first row/column.
    public final void computeBounds(ParagraphNode paragraph) {
        // All fields are reset before the loop, so a second call recomputes from scratch.
        // 1073741823 is the starting value that any real start replaces through Math.min. Each
        // previous sibling is cast to ParagraphNode.
        for (this.firstBox = CellPadding.fromParts((ParagraphNode) ((DocObject) paragraph.getParentNode()).getFirst()), this.extentBox = new CellPadding(), this.range = new Span3(0, 1073741823), this.minSpanX = this.minSpanY = 1073741823; paragraph != null; paragraph = (ParagraphNode) paragraph.getPrevSibling()) {
            CellPadding padding = CellPadding.fromParts(paragraph);
            // Only a strictly longer part replaces the stored one, so with lengths 4 then 4 the
            // first one seen stays.
            if (this.extentBox.getFirst().getLength() < padding.getFirst().getLength())
                this.extentBox.setFirst(padding.getFirst());
            if (this.extentBox.getSecond().getLength() < padding.getSecond().getLength())
                this.extentBox.setSecond(padding.getSecond());
            // A right-to-left table swaps the grid columns before and after its rows.
            int i = (((DocObject) paragraph.getParentNode()).isHiddenByProperties() ? paragraph.getParagraphProperties().getTrailingCount() : paragraph.getParagraphProperties().getGridOffset());
            boolean bool = (i == 0) ? true : false;
            if (bool)
                this.minSpanX = Math.min(this.minSpanX, padding.getFirst().getStart());
            i = (((DocObject) paragraph.getParentNode()).isHiddenByProperties() ? paragraph.getParagraphProperties().getGridOffset() : paragraph.getParagraphProperties().getTrailingCount());
            bool = !(i != 0) ? true : false;
            if (bool) {
                this.minSpanY = Math.min(this.minSpanY, padding.getSecond().getStart());
                this.range.setStart(Math.max(this.range.getStart(), padding.getSecond().getStart()));
                this.range.setLength(Math.min(this.range.getLength(), padding.getSecond().getEnd()));
            }
        }
    }

    public final int getMinSpanY() {
        return this.minSpanY;
    }

    public final int getMinSpanX() {
        return this.minSpanX;
    }

    public final CellPadding getExtentBox() {
        return this.extentBox;
    }

    public final Span3 getRange() {
        return this.range;
    }

    public final CellPadding getFirstBox() {
        return this.firstBox;
    }
}
