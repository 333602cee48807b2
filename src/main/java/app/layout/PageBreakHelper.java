/*
 * Measures and shrinks a group of DocumentPart boxes that share a parent link, walking each group
 * backward through previousPart. layoutPage takes a height limit from the first box met that has
 * content or edge content. It then calls fitToHeight with one less than the plain extent until the
 * group fits or stops shrinking, and finally stores the group offset. fitToHeight reruns
 * NoteLayout until a full pass reports no change.
 */
package app.layout;

public final class PageBreakHelper
{
	/**
	 * Set only while layoutPage runs and cleared at its end.
	 */
	public DocumentPart currentParent;

	public DocumentPart pending;

	public PageBreakHelper()
	{
	}

	/**
	 * Only part types 8 and 32 can be measured; any other type throws.
	 */
	public static int measurePart(Parent part)
		throws Exception
	{
		int type = part.getPartType();
		if (type == 8)
		{
			return ((LayoutBox5) part).measureSize();
		}
		if (type == 32)
		{
			return ElementExtent.measureHeight((LayoutNode7) part, false);
		}
		throw new IllegalStateException("Unexpected part type.");
	}

	/**
	 * True when the trailing edge has content and the box is either empty or not the type-2 part
	 * of the story that holds the edge's head.
	 */
	public static boolean hasWrapAround(DocumentPart box)
	{
		if (box.getTrailingEdge() != null && !box.getTrailingEdge().isEmpty())
		{
			if (box.isEmpty())
			{
				return true;
			}
			if (ShapeStoryPart.findStoryPart(box.getTrailingEdge().getHead()).findPartOfType(2) !=
				box)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns false early unless the box is first in its parent, the parent grid can absorb the
	 * next box, and the column span is 0 or nothing is left unplaced. Once past that check it sets
	 * the group offset, even if it then returns false.
	 */
	public static boolean shouldMoveToNextPage(DocumentPart box)
		throws Exception
	{
		if (box.isParentsNext())
		{
			return false;
		}
		if (box.needsSpacer())
		{
			return false;
		}
		GridSection parentGrid = (GridSection) ((GridSection) box.getLayout()).getParentNode();
		boolean canMove = box.isParentsFirst() && (parentGrid != null) && parentGrid.canAbsorbNext();
		if (canMove)
		{
			canMove = ((CellStyle2) parentGrid.getShading()).getColumnSpan() == 0 || box
				.firstUnplacedSelf().isEmpty();
		}
		if (!canMove)
		{
			return false;
		}
		int available = ((Region4) box.getParentContainer()).computeLeftBound(false) - box.getPreferredHeight();
		int extent = PageBreakHelper.measureChildren(box, true);
		box.setGroupOffsetX(Math.min(available, extent));
		if (box.isFlagged2())
		{
			return false;
		}
		if (!((CellStyle2) ((GridSection) box.getLayout()).getShading()).isFixedWidth())
		{
			return false;
		}
		if (box.firstUnplacedSelf() == box)
		{
			return false;
		}
		box.getLayout();
		box.getLayout();
		GridSection grid = (GridSection) ((GridSection) box.getLayout()).getParentNode();
		// With a zero column span it walks the group backward. The first page mark found in a
		// non-empty box of node type 32 returns true, while a spacer or float ends the search with
		// false.
		boolean singleColumn = box.isParentsFirst() && (grid != null) && grid.canAbsorbNext() &&
			((CellStyle2) grid.getShading()).getColumnSpan() == 0;
		if (singleColumn)
		{
			DocumentPart child = box.getParentLink();
			while (child != null && child.getParentLink() == box.getParentLink())
			{
				if (!child.isEmpty() && child.getOwnerNode().getNodeType() == 32)
				{
					Span2 element = ((LayoutBox) child.getHead()).findFirstContentAfter();
					if (ElementTypes.isPageMark(element.getType()))
					{
						return true;
					}
					if (ElementTypes.isSpacerOrFloat(element.getType()))
					{
						break;
					}
				}
				child = (DocumentPart) child.previousPart;
			}
			return false;
		}
		return false;
	}

	/**
	 * Largest extent among boxes sharing this box's parent link, 0 for none. Type-2 boxes add
	 * their trailing and leading edges' extents.
	 */
	public static int measureChildren(DocumentPart box, boolean flag)
		throws Exception
	{
		int max;
		DocumentPart child = box.getParentLink();
		for (max = 0;
			 child != null && child.getParentLink() == box.getParentLink();
			 child = (DocumentPart) child.previousPart)
		{
			int extent;
			if (child.getPartType() == 2)
			{
				extent = ElementExtent.computeExtent(child, flag);
				extent = extent + ElementExtent.computeExtent(child.getTrailingEdge(), flag);
				extent = extent + ElementExtent.computeExtent(child.getLeadingEdge(), flag);
			}
			else
			{
				extent = ElementExtent.computeExtent(child, flag);
			}
			max = Math.max(max, extent);
		}
		return max;
	}

	/**
	 * Resets each box linked to this one with action 5, applies the height, then lays out notes
	 * again until a full pass makes no change.
	 */
	public static void fitToHeight(DocumentPart box, int height)
		throws Exception
	{
		DocumentPart child = box;
		while (child != null && child.getParentLink() == box)
		{
			child.applyAction(5);
			child = (DocumentPart) child.previousPart;
		}
		box.setGroupOffsetX(height);
		box.firstUnplacedSelf().setOffsetX(1073741823);
		NoteLayout noteLayout = new NoteLayout();
		boolean changed = false;
		// Lay out the group's notes again from the start whenever one of them changes
restart:
		while (true)
		{
			changed = false;
			child = box;
			while (child != null && child.getParentLink() == box)
			{
				changed |= noteLayout.layoutNote(child, child.measureSize());
				if (!changed)
				{
					child.hasContainer();
				}
				if (changed)
				{
					continue restart;
				}
				child = (DocumentPart) child.previousPart;
			}
			return;
		}
	}

	public void layoutPage(DocumentPart box)
		throws Exception
	{
		this.currentParent = box.getParentLink();
		DocumentPart child = this.currentParent;
		// The limit comes from the first box met that wraps around (its trailing edge), that is
		// empty but has a leading edge, or that has content. It stays 0 if none is met.
		int limit = 0;
		while (child != null && child.getParentLink() == this.currentParent.getParentLink())
		{
			if (PageBreakHelper.hasWrapAround(child))
			{
				limit = PageBreakHelper.measurePart(child.getTrailingEdge().getHead()) +
					child.getTrailingEdge().totalExtent();
				break;
			}
			if (child.isEmpty())
			{
				if (child.getLeadingEdge() != null && !child.getLeadingEdge().isEmpty())
				{
					limit = PageBreakHelper.measurePart(child.getLeadingEdge().getHead()) +
						child.getLeadingEdge().totalExtent();
					break;
				}
				child = (DocumentPart) child.previousPart;
				continue;
			}
			limit = PageBreakHelper.measurePart(child.getHead());
			break;
		}
		int previous = Integer.MAX_VALUE;
		// Stops once either extent fits. For example, limit 300 with extents 400 and 350 fits to
		// 349. If the plain extent grows past the last round's, or neither extent shrinks, it fits
		// back to withEdges and gives up.
		while (true)
		{
			int withEdges = PageBreakHelper.measureChildren(this.currentParent, true);
			int plain = PageBreakHelper.measureChildren(this.currentParent, false);
			if (withEdges <= limit || plain <= limit)
			{
				break;
			}
			PageBreakHelper.fitToHeight(this.currentParent, plain - 1);
			this.currentParent.getLayout();
			int newWithEdges = PageBreakHelper.measureChildren(this.currentParent, true);
			int newPlain = PageBreakHelper.measureChildren(this.currentParent, false);
			if (newPlain > previous || withEdges <= newWithEdges && plain <= newPlain)
			{
				PageBreakHelper.fitToHeight(this.currentParent, withEdges);
				break;
			}
			previous = newPlain;
		}
		// The final offset is capped by the box's size and by the region bound minus the preferred
		// height, and the second cap is written only when it is smaller than the size.
		int extent = PageBreakHelper.measureChildren(this.currentParent, true);
		extent = Math.min(extent, this.currentParent.measureSize());
		this.currentParent.setGroupOffsetX(extent);
		extent = Math.min(extent,
			((Region4) this.currentParent.getParentContainer()).computeLeftBound(false) -
			this.currentParent.getPreferredHeight());
		if (extent < this.currentParent.measureSize())
		{
			this.currentParent.setGroupOffsetX(extent);
		}
		this.currentParent = null;
	}

	public DocumentPart getParent()
	{
		return this.currentParent;
	}

	public DocumentPart getPending()
	{
		return this.pending;
	}

	public void setPending(DocumentPart pending)
	{
		this.pending = pending;
	}
}
