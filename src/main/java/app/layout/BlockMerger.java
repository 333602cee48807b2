/*
 * Groups consecutive bordered paragraphs under one styled div node. In state 0, processBlock
 * checks entry for any outer border and extends a run forward over siblings that match pair by
 * pair. It opens a group when the run has more than one block, or when its single block holds an
 * ordinary shape: it stores the run's last element in firstBlock, sets state 1 and pushes a div
 * with clear, border and margin styles. While a group is open, processBlock only sets state 3 for
 * that element and 2 for others, and reset ends the group when it is given that element.
 */
package app.layout;

import java.util.Iterator;

public final class BlockMerger
{
    public Renderer owner;
    public ListItemRenderer builder;
    /**
     * 0 while no group is open; reset is the only thing that sets it back to 0.
     */
    public int state = 0;
    /**
     * The run's last element; reset and processBlock compare against it by identity.
     */
    public DocumentElement firstBlock;

    public BlockMerger(Renderer owner, ListItemRenderer builder)
    {
        this.owner = owner;
        this.builder = builder;
    }

    public final void processBlock(DocumentElement entry, StyleProperties2 formatter) throws Exception
    {
        if (state == 0)
        {
            boolean hasOuterBorder = formatter.getTop().hasStyle() ||
                formatter.getRight().hasStyle() || formatter.getBottom().hasStyle() ||
                formatter.getLeft().hasStyle() || ((BorderSpec2)formatter.getOrDefault(1390)).hasStyle();
            if (hasOuterBorder)
            {
                // Extend the group over following paragraphs with matching borders and indents.
                DocumentElement current = entry;
                // Each step compares next with current, not with entry, and stops at the first
                // sibling that is not a DocumentElement or fails the test.
                while (true)
                {
                    DocumentElement next = null;
                    boolean startNewGroup = false;
                    if (current.getNextSibling() instanceof DocumentElement)
                    {
                        next = (DocumentElement)current.getNextSibling();
                        ParagraphProperties d1 = current.getLineBreaker();
                        ParagraphProperties d2 = next.getLineBreaker();
                        // True means next joins the group. The effective left indent adds only a
                        // negative first-line indent: left 10 with first line -4 and left 6 with first line 2 both
                        // give 6.
                        startNewGroup = !d2.isWidowControl() &&
                            next.getAttributes().getIndex() == current.getAttributes().getIndex() &&
                            d1.getSpaceAfter() + Math.min(d1.getSpaceBefore(), 0) == d2.getSpaceAfter() + Math.min(d2.getSpaceBefore(), 0) &&
                            d1.getIndentLeft() == d2.getIndentLeft() &&
                            d1.getBorders().getBorder(1).equalsAttributes(d2.getBorders().getBorder(1)) &&
                            d1.getBorders().getBorder(2).equalsAttributes(d2.getBorders().getBorder(2)) &&
                            d1.getBorders().getBorder(3).equalsAttributes(d2.getBorders().getBorder(3)) &&
                            d1.getBorders().getBorder(0).equalsAttributes(d2.getBorders().getBorder(0)) &&
                            current.hasSameAttributes(next);
                    }
                    if (!startNewGroup)
                        break;
                    else
                        current = (DocumentElement)current.getNextSibling();
                }
                // A one-block run opens a group only if one of the items from createIterator(18,
                // true) is an ordinary shape; otherwise state stays 0 and nothing is pushed.
                if (entry == current)
                {
                    boolean containsShape = false;
                    Iterator iterator = entry.createIterator(18, true).iterator();
                    while (iterator.hasNext())
                    {
                        if (((DrawingShape)iterator.next()).isOrdinaryShape())
                        {
                            containsShape = true;
                            break;
                        }
                    }
                    if (!containsShape)
                        return;
                }

                firstBlock = current;
                state = 1;

                builder.reset();
                owner.getStyle().pushNode("div", 0);
                owner.getStyle().getCurrent().setOrder(5);

                ElementWriter formatter2 = owner.getFormatter();
                // The right margin comes from the run's last element; every other value comes from
                // entry.
                DocumentElement last = firstBlock;
                ParagraphProperties pp = entry.getLineBreaker();

                StyleBuilder3 attributes = new StyleBuilder3();
                attributes.addHex("clear", "both");
                BorderStyles.applyCellBorders(attributes, pp.getBorders());
                // Border distance and width are taken off the indent: 20 - 4 - 1 = 15, and a first-line
                // indent of -5 makes it 10.
                double top = pp.getSpaceAfter() - pp.getBorders().getLeft().getDistanceValue() - 
                    BorderStyles.effectiveBorderWidth(pp.getBorders().getLeft());
                if (pp.getSpaceBefore() < 0)
                    top += pp.getSpaceBefore();
                // Built like top, but from getIndentLeft and the right-side border, e.g. 12 - 2 -
                // 1 = 9.
                double bottom = pp.getIndentLeft() - pp.getBorders().getRight().getDistanceValue() - 
                    BorderStyles.effectiveBorderWidth(pp.getBorders().getRight());
                double end;
                // With isKeepLines the values keep their slots; otherwise they swap, so top 10 and
                // bottom 9 are passed as second 9 and fourth 10.
                if (pp.isKeepLines())
                {
                    end = bottom;
                }
                else
                {
                    end = top;
                    top = bottom;
                }
                attributes.setMarginsValues(pp.getIndentHanging(), top, last.getLineBreaker().getIndentRight(), end);
                formatter2.applyStyle(attributes);
            }
        }
        else
        {
            entry.getNodeType();
            firstBlock.getNodeType();

            state =  entry != firstBlock ? 2 : 3;
        }
    }

    public final int getState()
    {
        return state;
    }

    public final void reset(DocumentElement entry)
    {
        // Any other entry leaves the group open; a match calls appendText with div and clears
        // state and firstBlock so a new group can start.
        if (entry == firstBlock)
        {
            owner.getStyle().appendText("div");
            state = 0;
            firstBlock = null;
        }
    }

}
