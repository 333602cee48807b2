/*
 * Computes two offsets and a horizontal position for a list label from the bounds of its
 * paragraph. A section-break paragraph takes negated box ends, and any other paragraph takes box
 * starts. The alignment chooses which boxes form the margin pair. The isHiddenByProperties flag of
 * the label's source block (held as isRightToLeft), the end-aligned position mode and minSpanY
 * then decide how the position is derived from that margin.
 */
package app.layout;

// app.layout
// ============================================================
public final
class LabelPosition
{
    public int  endOffset;
    public int  position;
    public int  startOffset;


    // Computes the label offsets and position for the given alignment
    // (1, 2 or 3; other values use the first box only)
    public
    LabelPosition( LineWrapper label, int labelAlignment )
    {
        // The label's parent must be a DocObject whose model node is a ParagraphNode, or the
        // casts throw.
        ParagraphNode paragraph =
            (ParagraphNode) ((DocObject)label.getSource()).getFirst();
        BoundsCalculator bounds = new BoundsCalculator( paragraph );

        if (paragraph.isSectionBreak())
        {
            // For section breaks the end of the first box's first span is negated.
            this.endOffset = -bounds.getFirstBox().getFirst().getEnd();
            int range = bounds.getRange().getEnd();

            // The range end is kept as is only when minSpanY is positive and the range is below
            // quarterFactor. Otherwise it becomes -max(range, quarterFactor), so its magnitude is
            // never below quarterFactor.
            if (bounds.getMinSpanY() > 0 &&
                range < LineWrapper.quarterFactor)
            {
                this.startOffset = range;
            }

            else {
                this.startOffset = -Math.max(
                    range, LineWrapper.quarterFactor );
            }
        }
        else {
            this.endOffset = bounds.getFirstBox().getFirst().getStart();
            this.startOffset = bounds.getRange().getStart();
        }

        // A pair of spans: the first supplies horizontal bounds, and the second supplies the span
        // used for top.
        CellPadding margin = new CellPadding();
        switch (labelAlignment)
        {
            case 1:
                margin.setFirst( bounds.getFirstBox().getFirst() );
                margin.setSecond( bounds.getExtentBox().getSecond() );
                break;

            case 2:
                margin.setFirst( bounds.getFirstBox().getFirst() );
                margin.setSecond( bounds.getRange() );
                break;

            case 3:
                margin.setFirst( bounds.getExtentBox().getFirst() );
                margin.setSecond( bounds.getRange() );
                break;

            default:
                // Other alignments set only the first span.
                margin.setFirst( bounds.getFirstBox().getFirst() );
        }

        DocObject itemBlock = (DocObject)
            label.getSource();
        boolean isRightToLeft = itemBlock.isHiddenByProperties();
        boolean endAligned = (label.getPositionMode()
            == 1);

        // isRightToLeft is the same flag as isHiddenByProperties, so this is true only when
        // end-aligned, not right-to-left, and minSpanY is 0.
        boolean tabAfterNumber =
            (endAligned ||
                isRightToLeft) &&
                    bounds.getMinSpanY() == 0 &&
                        !itemBlock.isHiddenByProperties();
        // quarterFactor is added only for alignment 3 with a tab after the number; otherwise the
        // adjustment is 0.
        int adjustment = (tabAfterNumber &&
            labelAlignment == 3)
                ? LineWrapper.quarterFactor : 0;

        int x, top;
        // Right-to-left takes negated span ends, and left-to-right takes span starts.
        if (isRightToLeft) {
            x = -margin.getFirst().getEnd();
            top = -Math.max( margin.getSecond().getEnd(),
                adjustment );
        }
        else {
            x = margin.getFirst().getStart();
            top = margin.getSecond().getStart() - adjustment;
        }

        // Hidden blocks ignore the first offset
        int ll_offset = itemBlock.isHiddenByProperties()
            ? 0 : x;
        switch (labelAlignment)
        {
            case 1:
                x = -ll_offset;

                if (endAligned) {
                    x += label.getLeadingOffset();

                    if (!isRightToLeft) {
                        x += margin.getSecond().getLength();
                    }
                }
                break;

            case 2:
                // Halves the distance with integer division truncating toward zero; example: top
                // 200 and ll_offset 100 give 50.
                x = (top - ll_offset)/2;
                break;

            case 3:
                // End-aligned labels pull back by the trailing offset, and left-to-right ones also
                // by the first span's length.
                x = top;

                if (endAligned) {
                    x -= label.getTrailingOffset();

                    if (!isRightToLeft) {
                        x -= margin.getFirst().getLength();
                    }
                }
                break;

            default:
                x = -ll_offset;
        }
        this.position = x;
    }


    public final int getPosition() { return this.position; }
    public final int getEndOffset() { return this.startOffset; }
    public final int getStartOffset() { return this.endOffset; }
}
