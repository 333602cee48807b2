package app.layout;

import app.core.ComponentLocator;

public final class FieldLayout extends DrawingNode
{
	public FieldLayout()
	{
	}

	/**
	 * Starts from the wrap height. The LayoutBox metrics width is added only when a LayoutBox
	 * owner exists, the box has no previous or next part, and either draft mode is on or a
	 * ParagraphSpan is present.
	 */
	public static int computeFieldWidth(DocumentPart box)
		throws Exception
	{
		int width = box.getWrapHeight();
		LayoutBox layoutBox = ComponentLocator.find(box.getPreviousChild(null), LayoutBox.class);
		if (layoutBox != null && box.getNextPart() == null && box.getPrevPart() == null)
		{
			boolean hasSpan = LayoutBox.containsType(layoutBox, ParagraphSpan.class);
			if (box.getStory().getOwner().isDraft() || hasSpan)
			{
				width = width + layoutBox.getMetrics().totalWidth();
			}
		}
		return width;
	}

	@Override
	public int getPreferredHeight()
		throws Exception
	{
		int result;
		DocumentPart box = (DocumentPart) this.getParentContainer();
		int maxWidth = ((CellStyle2) ((GridSection) box.getLayout()).getShading())
			.getMaxWidth();
		// Box size 500, field width 100 and this size 300 give remaining 400 ≥ 300, so the result
		// is 500 - 300 = 200.
		if (maxWidth == 1)
		{
			result = FieldLayout.computeFieldWidth(box);
			int remaining = box.measureSize() - result;
			if (this.getStory().getOwner().isDraft() || remaining >= this.measureSize())
			{
				result = box.measureSize() - this.measureSize();
			}
		}
		else
		{
			result = ElementExtent.computeExtent(box, true);
		}
		return result;
	}

	/**
	 * The edge this one continues: the trailing edge of the previous page's notes, which
	 * NoteLayout links when the notes run on.
	 */
	public DrawingNode previousEdge;

	public final void setPrevious(DrawingNode previous)
	{
		this.previousEdge = previous;
	}

	/**
	 * Drops the cached offset and the measured size so both are computed again, as NoteLayout
	 * resets an edge whose notes changed.
	 */
	public final void invalidate()
	{
		this.resetCache();
		this.setOffsetX(Integer.MIN_VALUE);
	}

	@Override
	public int getPreferredWidth()
	{
		// Always 0.
		return 0;
	}

	@Override
	public int getDefaultId()
	{
		return 12;
	}

	@Override
	public int getAltId()
	{
		return 13;
	}

	@Override
	public int getPrimaryId()
	{
		return 14;
	}

	@Override
	public int measureOffset()
		throws Exception
	{
		return this.getParentContainer().measureOffset();
	}

	@Override
	public boolean usesAlternate()
	{
		DocumentPart box = (DocumentPart) this.getParentContainer();
		return PageBreakHelper.hasWrapAround(box);
	}

	@Override
	public LayoutNode9 splitAt()
		throws Exception
	{
		DocumentPart box = (DocumentPart) this.getParentContainer();
		// Reuses the next sibling when the box is not wrapped and that sibling has no trailing
		// edge. Otherwise the box is split. Both paths cast to DocumentPart.
		DocumentPart segmentBox = (!box.isFirstOfGroup() && ((DocumentPart) box.previousPart)
			.getTrailingEdge() == null) ? (DocumentPart) box.previousPart : (DocumentPart) box.splitAt();
		return ((PageLayoutBase) this.getStory()).buildSegment(segmentBox, true);
	}

	@Override
	public int getPartType()
	{
		return 256;
	}
}
