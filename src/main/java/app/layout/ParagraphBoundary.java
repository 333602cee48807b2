/*
 * A zero-width drawing node that takes its offset from its parent container and its height from
 * the enclosing DocumentPart, and reports fixed ids and part type 512. When split, it builds a new
 * segment through the owner PageLayoutBase. The segment starts at the next cell in the row, or at
 * a part split off the current cell.
 */
package app.layout;

public final class ParagraphBoundary extends DrawingNode
{
    /** The leading edge of the note part this one follows (NoteLayout sets it as notes are placed); null for the first. */
    public ParagraphBoundary previousEdge;

    public final void setPrevious(ParagraphBoundary previous)
    {
        this.previousEdge = previous;
    }

    @Override
    public final int measureOffset() throws Exception
    {
        return getParentContainer().measureOffset();
    }

    @Override
    public final int getPreferredHeight() throws Exception
    {
        DocumentPart cell = (DocumentPart) getParentContainer();

        // The trailing edge's height is used only when a trailing edge exists and the column
        // shading's max width is not 1; in every other case the cell's measured size is used.
        if (cell.getTrailingEdge() != null && ((CellStyle2) ((GridSection) cell.getLayout()).getShading()).getMaxWidth() != 1)
            return cell.getTrailingEdge().getPreferredHeight();
        else
            return cell.getMeasuredSize();
    }

    @Override
    public final int getPreferredWidth()
    {
        return 0;
    }

    @Override
    public final int getPrimaryId()
    {
        return 17;
    }

    @Override
    public final int getAltId()
    {
        return 16;
    }

    @Override
    public final int getDefaultId()
    {
        return 15;
    }

    @Override
    public final int getPartType()
    {
        return 512;
    }

    @Override
    public final boolean usesAlternate()
    {
        // The alternate id applies only when a next part exists and the owner nodes of both parts
        // have the same table parent.
        if ((LayoutNode9) nextPart == null)
            return false;

        return getParentContainer().getOwnerNode().getTableParent() == ((LayoutNode9) nextPart).getParentContainer().getOwnerNode().getTableParent();
    }

    @Override
    public final LayoutNode9 splitAt() throws Exception
    {
        DocumentPart cell = (DocumentPart) getParentContainer();
        GridSection column = (GridSection) cell.getLayout();
        CellStyle2 masterColumn = (CellStyle2) column.getShading();

        DocumentPart segmentStart = cell.nextInRow();
        // This parses as (start row 0, no previous part and not no-wrap) or first in flow; in
        // either case the current cell is split, and the resulting part starts the segment.
        boolean merged = masterColumn.getStartRow() == 0 && (DocumentPart) cell.previousPart == null && !masterColumn.isNoWrap() || cell.isFirstInFlow();

        if (merged)
            segmentStart = (DocumentPart) cell.splitAt();

        return ((PageLayoutBase) getOwnerNode()).buildSegment(segmentStart, true);
    }
}
