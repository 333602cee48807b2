/*
 * Static helpers that compute horizontal positions and extents of boxes in a grid-like layout.
 * Column widths come from the owning DocObject and are summed by sumRange. The alignment value
 * picks the placement in computeAligned and computeOffset: 1 centres, 2 places at the end, and
 * anything else places at the start. computeStart and computeEnd combine these results with
 * origins, mirroring and minimum widths. Several methods walk sibling FlowBlocks from a box's tail
 * until a null or placeholder part and keep the largest value found.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.NodeCursor;

public final class LayoutMath
{
	/**
	 * The right extent adds the inline offset to the base width and maximum extents;
	 * computeLeftExtent adds the inner sum instead.
	 */
	public static int computeRightExtent(LayoutBox5 context)
			throws Exception
	{
		return computeBaseWidth(context) + context.computeMaxExtents() + context.getInlineOffset();
	}
	
	public static int computeLeftExtent(LayoutBox5 context)
			throws Exception
	{
		return computeBaseWidth(context) + context.computeMaxExtents() + context.getInnerSum();
	}
	
	public static int maxEndPosition(LayoutBox5 context, boolean paginated)
			throws Exception
	{
		// When the owner's grandparent has node type 16, paginated is forced to true whatever the
		// caller passed.
		if (context.getOwnerNode().getParentNode().getParentNode().getNodeType() == 16) {
			paginated = true;
		}
		int result = 0;
		FlowBlock cursor = (FlowBlock)context.getTail();
		// With no parts before a null or placeholder, the result stays 0.
		while ((cursor != null) && (!cursor.isPlaceholder()))
		{
			cursor.getOwner();
			((FormulaNode)cursor.getOwnerNode()).getParentNode();
			ParagraphNode parent = (ParagraphNode)((FormulaNode)cursor.getOwnerNode()).getParentNode();
			int edge;
			// Kind-1 paragraphs use their level plus the container's inner sum and ignore child
			// offsets.
			if (parent.getParagraphProperties().getKind() == 1)
			{
				edge = parent.getParagraphProperties().getLevel() + ((LayoutBox5)cursor.getParentContainer()).getInnerSum();
			}
			else
			{
				int inner = 0;
				// Empty parts, placeholders and parts with a non-zero position type add no inner
				// offset.
				if ((cursor.isEmpty()) || (cursor.isPlaceholder()) || (((FormulaNode)cursor.getOwnerNode()).getPositionType() != 0))
				{
					inner = 0;
				}
				else if (cursor.getFirstChild().getPartType() == 32)
				{
					inner = ((LayoutBox) cursor.getFirstChild()).getOffset();
				}
				else
				{
					LayoutBox5 candidate = (LayoutBox5)cursor.getFirstChild();
					inner = paginated ? candidate.getCachedTopOffset() : candidate.getCachedLeftOffset();
					// In paginated border-collapse layouts with a visible paragraph that has a
					// previous sibling, that sibling's first top offset minus the container's
					// inner sum is added.
					if ((paginated) && (candidate.getSettings().isBorderCollapse()) && (((ParagraphNode)candidate.getOwnerNode()).getParagraphProperties().isVisible()) && (((ParagraphNode)candidate.getOwnerNode()).getPrevSibling() != null)) {
						inner += ((ParagraphNode)((ParagraphNode)candidate.getOwnerNode()).getPrevSibling()).getFirstNode().getCachedTopOffset()
								- ((LayoutBox5)cursor.getParentContainer()).getInnerSum();
					}
				}
				// Non-paginated kind-0 paragraphs get at least their level as the inner offset.
				if ((!paginated) && (parent.getParagraphProperties().getKind() == 0)) {
					inner = Math.max(inner, parent.getParagraphProperties().getLevel());
				}
				// For example, maximum extents 30, inner sum 10 and inner 5 give an edge of 45.
				edge = ((LayoutBox5)cursor.getParentContainer()).computeMaxExtents() + ((LayoutBox5)cursor.getParentContainer()).getInnerSum() + inner;
			}
			result = Math.max(result, edge);
			cursor = (FlowBlock)cursor.getNextPart();
		}
		return result;
	}
	
	public static int computeStart(LayoutBox5 context)
			throws Exception
	{
		validate(context);
		int result = 0;
		DocObject layout = (DocObject)((ParagraphNode)context.getOwnerNode()).getParentNode();
		// With a current owner the box is aligned within its parent's bounds, then mirrored by
		// adjustRight when isUnset holds.
		if (context.getCurrentOwner() != null)
		{
			result = computeAlignedOffset(context, context.getParentContainer().getLeftBound(), context.getParentContainer().getRightBound());
			if (isUnset(context)) {
				result = adjustRight(context, result);
			}
		}
		else
		{
			// Without an owner, the gap from computeOffset is added to the right-to-left or
			// left-to-right origin, chosen by isReversed.
			int gap = computeOffset(context);
			int base = 0;
			if (context.isReversed()) {
				base = layout.getRtlOrigin();
			} else {
				base = layout.getLtrOrigin();
			}
			result = !isUnset(context) ? gap + base : adjustRight(context, context.getParentContainer().getLeftBound() - base + gap);
		}
		return result;
	}
	
	public static int computeEnd(LayoutBox5 context, boolean paginated)
			throws Exception
	{
		int candidate = maxEndPosition(context, paginated);
		// When overflow is allowed, the result is not raised to the box's minimum.
		boolean allowOverflow = false;
		if (((ParagraphNode)context.getOwnerNode()).getParagraphProperties().isFixed()) {
			allowOverflow = true;
		}
		else if (context.getSettings().isBorderCollapse())
		{
			DocObject layout = (DocObject)((ParagraphNode)context.getOwnerNode()).getParentNode();
			
			// In border-collapse layouts overflow is allowed for layouts that are not nested or
			// when hasFlagInChain holds; otherwise the next visible sibling's first box decides.
			allowOverflow = (!layout.isNested()) || (hasFlagInChain(context));
			if (!allowOverflow)
			{
				ParagraphNode partner = (ParagraphNode)((ParagraphNode)context.getOwnerNode()).getNextSibling();
				if ((partner != null) && (partner.getParagraphProperties().isVisible())) {
					allowOverflow = hasFlagInChain(partner.getFirstNode());
				}
			}
		}
		if (!allowOverflow) {
			// For example, minimum 200 and candidate 150 give 200.
			candidate = Math.max(context.getMinimum(), candidate);
		}
		return candidate;
	}
	
	public static int computeOffset(LayoutBox5 context)
			throws Exception
	{
		context.getCurrentOwner();
		DocObject layout = (DocObject)((ParagraphNode)context.getOwnerNode()).getParentNode();
		int flex = 0;
		// Flex is the total column width minus this paragraph's share of the columns, and is used
		// only for column-based layouts.
		if (layout.getSettings().isColumnBased()) {
			flex = sumWidths(layout) - sumColumnWidths((ParagraphNode)context.getOwnerNode());
		}
		// In collapsed layouts without a part of type 2048, the alignment comes from the first
		// row's line width instead of this paragraph's.
		boolean flow = (!layout.getSettings().isBorderCollapse()) || (context.findPartOfType(2048) != null);
		int align;
		if ((layout.getSettings().isBorderCollapse()) && (!flow)) {
			align = ((ParagraphNode)((DocObject)((ParagraphNode)context.getOwnerNode()).getParentNode()).getFirst()).getParagraphProperties().getLineWidth();
		} else {
			align = ((ParagraphNode)context.getOwnerNode()).getParagraphProperties().getLineWidth();
		}
		int result = 0;
		switch (align)
		{
			case 1:
				// For example, centre 500 and flex 40 give 520.
				result = layout.getCenterPosition() + flex / 2;
				break;
			case 2:
				int extra = 0;
				// For special container types, the end position is shifted by the last part's
				// spacing minus the first cell's spacing.
				if (isSpecialType(context))
				{
					int outer = ((TextBoxSettings)((FormulaNode)((ParagraphNode)layout.getFirst()).getFirst()).getShading()).getSpacing();
					int inner = ((TextBoxSettings)((FormulaNode)((FlowBlock)context.getTail()).getOwnerNode()).getShading()).getSpacing();
					
					extra = inner - outer;
				}
				result = layout.getRightPosition() + extra + flex;
				break;
			default:
				result = layout.getLeftPosition();
		}
		return result;
	}
	
	public static int computeCellOffset(DocObject layout, int alignment, int cellStart, int defaultAlign)
			throws Exception
	{
		// Aligns the first row's first box, passing cellStart and defaultAlign as its left and
		// right bounds without cell spacing.
		LayoutBox5 first = ((ParagraphNode)layout.getFirst()).getFirstNode();
		return computeAligned(first, alignment, false, cellStart, defaultAlign);
	}
	
	public static int computeAlignedOffset(LayoutBox5 context, int leftBoundary, int rightBoundary)
			throws Exception
	{
		// Uses the paragraph's line width as the alignment value, with column spacing applied.
		return computeAligned(context, ((ParagraphNode)context.getOwnerNode()).getParagraphProperties().getLineWidth(), true, leftBoundary, rightBoundary);
	}
	
	public static boolean validate(LayoutBox5 context)
			throws Exception
	{
		context.getOwner();
		context.getParentContainer();
		context.measureOffset();
		
		return true;
	}
	
	public static int computeBaseWidth(LayoutBox5 context)
			throws Exception
	{
		context.getOwner();
		int base = maxChildExtent(context);
		// Kind-1 paragraphs use the widest child alone; for other kinds, position-type-3 parts
		// that are not block layout can widen the result.
		if (((ParagraphNode)context.getOwnerNode()).getParagraphProperties().getKind() == 1) {
			return base;
		}
		int largest = 0;
		FlowBlock cursor = (FlowBlock)context.getTail();
		while ((cursor != null) && (!cursor.isPlaceholder()))
		{
			if ((((FormulaNode)cursor.getOwnerNode()).getPositionType() == 3) && (!((FormulaNode)cursor.getOwnerNode()).isBlockLayout()))
			{
				NodeCursor<FlowBlock> start = new NodeCursor(null);
				NodeCursor<FlowBlock> end = new NodeCursor(null);
				LayoutUtils.collectPath(cursor, false, start, end);
				FlowBlock first = start.get();FlowBlock last = end.get();
				last.getParentContainer();
				last.getParentContainer();
				first.getParentContainer();
				
				// The spill is the last container's preferred width plus the first part's span,
				// less this box's inner sum, preferred width and extents.
				largest = Math.max(largest, last.getParentContainer().getPreferredWidth() + TableLayout.computeSpan(first) - context.getInnerSum() - context.getPreferredWidth() - context.computeMaxExtents());
			}
			cursor = (FlowBlock)cursor.getNextPart();
		}
		return Math.max(base, largest);
	}
	
	public static int computeAligned(LayoutBox5 context, int alignment, boolean applyCellSpacing, int leftBound, int rightBound)
			throws Exception
	{
		validate(context);
		int position = FloaterHelper.getPositionKind(context);
		// A negative position kind skips alignment: the result is half of border 1 of the first
		// cell when the parent part type is 16, and 0 otherwise.
		if (position < 0)
		{
			if (context.getParentContainer().getPartType() == 16) {
				return TableLayout.getBorderSize((FormulaNode)((ParagraphNode)((DocObject)((ParagraphNode)context.getOwnerNode()).getParentNode()).getFirst()).getFirst(), 1) / 2;
			}
			return 0;
		}
		int payload = 0;
		// Payload is the width being placed: this paragraph's columns in column-based layouts with
		// spacing applied, otherwise all columns of the row.
		if ((context.getSettings().isColumnBased()) && (applyCellSpacing)) {
			payload = sumColumnWidths((ParagraphNode)context.getOwnerNode());
		} else {
			payload = sumWidths((DocObject)((ParagraphNode)context.getOwnerNode()).getParentNode());
		}
		int result = 0;
		if (context.getSettings().isBorderCollapse())
		{
			context.getSettings();
			DocObject layout = (DocObject)((ParagraphNode)context.getOwnerNode()).getParentNode();
			ParagraphNode topRow = (ParagraphNode)layout.getFirst();
			ParagraphNode lastRow = (ParagraphNode)layout.getLast();
			boolean stacked = layout.isHiddenByProperties();
			int firstBorderInner = TableLayout.getBorderSize((FormulaNode)((FormulaNode)topRow.getLast()).getNextSibling(), 1);
			int secondBorderOuter = TableLayout.getBorderSize((FormulaNode)((FormulaNode)topRow.getLast()).getNextSibling(), 2);
			int thirdBorderInner = TableLayout.getBorderSize((FormulaNode)lastRow.getFirst(), 1);
			int fourthBorderOuter = TableLayout.getBorderSize((FormulaNode)lastRow.getFirst(), 2);
			// Four border sizes read from the top and last rows feed half-border corrections;
			// stacked layouts use a different pair of borders in each branch.
			switch (alignment)
			{
				case 1:
					int centerOffset = 0;
					if (stacked) {
						centerOffset = (firstBorderInner / 2 + fourthBorderOuter / 2) / 2;
					} else {
						centerOffset = (thirdBorderInner / 2 - secondBorderOuter / 2) / 2;
					}
					// For example, bounds 0 and 1000, payload 600 and centre offset 5 give 205.
					result = leftBound + (rightBound - leftBound - payload) / 2 + centerOffset;
					break;
				case 2:
					int endBoast = 0;
					
					endBoast = !stacked ? secondBorderOuter / 2 : 0;
					result = rightBound - payload - endBoast;
					break;
				default:
					// The start position is the left bound plus the top row's line height plus
					// half-border corrections.
					int startBoast = stacked ? (secondBorderOuter + fourthBorderOuter) / 2 : thirdBorderInner / 2;
					result = leftBound + topRow.getParagraphProperties().getLineHeight() + startBoast;
					break;
			}
			return result;
		}
		ParagraphNode paragraph = (ParagraphNode)context.getOwnerNode();
		switch (alignment)
		{
			case 1:
				// Same centring without corrections: (1000 - 0 - 600) / 2 gives 200.
				result = leftBound + (rightBound - leftBound - payload) / 2;
				break;
			case 2:
				result = rightBound - payload;
				// In special containers, the end position moves right by the first cell's spacing.
				if (isSpecialType(context)) {
					result += ((TextBoxSettings)((FormulaNode)paragraph.getFirst()).getShading()).getSpacing();
				}
				break;
			default:
				ParagraphNode outer = (ParagraphNode)((DocObject)paragraph.getParentNode()).getFirst();
				result = leftBound + outer.getParagraphProperties().getLineHeight();
				// The start position is reduced by the first cell's spacing unless the parent part
				// type is 16.
				boolean border = context.getParentContainer().getPartType() != 16;
				
				context.getOwnerNode().getParentNode().getParentNode();
				if (border) {
					result -= TableLayout.computeSpacing((FormulaNode)outer.getFirst());
				}
				break;
		}
		return result;
	}
	
	public static boolean isUnset(LayoutBox5 context)
	{
		// True only for a box with no anchor whose paragraph is a section break; callers then
		// mirror the position.
		return (context.getAnchor() == null) && (((ParagraphNode)context.getOwnerNode()).isSectionBreak());
	}
	
	public static boolean isSpecialType(LayoutBox5 context)
	{
		int value = context.getParentContainer().getPartType();
		// Part types 2, 256, 512 and 1024 count as special.
		return (value == 2) || (value == 256) || (value == 512) || (value == 1024);
	}
	
	public static int adjustRight(LayoutBox5 context, int xpos)
			throws Exception
	{
		// Mirrors a position inside the parent: left 100, right 900, xpos 150 and offset 200 give
		// 900 - 50 - 200 = 650.
		int edge = context.getParentContainer().getLeftBound();
		int delta = xpos - edge;
		int result = context.getParentContainer().getRightBound() - delta - context.measureOffset();
		boolean side = (context.getSettings().isBorderCollapse()) && (!context.getSettings().isFrozen()) && (!((DocObject)((ParagraphNode)context.getOwnerNode()).getParentNode()).isNested());
		// Negative results are raised to 0 only in collapsed layouts that are neither frozen nor
		// nested.
		if (side) {
			result = Math.max(result, 0);
		}
		return result;
	}
	
	public static boolean hasFlagInChain(LayoutBox5 usage)
	{
		LayoutBox5 cursor = usage;
		// Walks up through enclosing boxes while each one is the last child of its container
		while (cursor.isLastChild())
		{
			// Reaching a container of part type 2 returns whether that container is itself a last
			// child; a box that is not a last child ends the walk with false.
			if (cursor.getParentContainer().getPartType() == 2) {
				return cursor.getParentContainer().isLastChild();
			}
			cursor.getParentContainer();
			cursor = ComponentLocator.tryCast(cursor.getParentContainer().getParentContainer(), LayoutBox5.class);
		}
		return false;
	}
	
	public static int maxChildExtent(LayoutBox5 context)
			throws Exception
	{
		int largest = 0;
		FlowBlock cursor = (FlowBlock)context.getTail();
		while ((cursor != null) && (!cursor.isPlaceholder()))
		{
			// Counts only non-block parts with position type 0 whose anchor is absent or lies in
			// another container; returns 0 when none qualify.
			if (!((FormulaNode)cursor.getOwnerNode()).isBlockLayout())
			{
				Parent anchor = LayoutUtils.findAnchor(cursor, false);
				if (((anchor == null) || (anchor.getParentContainer() != cursor.getParentContainer())) && (((FormulaNode)cursor.getOwnerNode()).getPositionType() == 0)) {
					largest = Math.max(largest, cursor.getMeasuredSize());
				}
			}
			cursor = (FlowBlock)cursor.getNextPart();
		}
		return largest;
	}
	
	public static int sumColumnWidths(ParagraphNode paragraphPart)
			throws Exception
	{
		int[] widths = ((DocObject)paragraphPart.getParentNode()).computeColumnWidths();
		// Sums from the grid offset up to the length minus the trailing count: widths 10, 20, 30,
		// 40 with offset 1 and trailing 1 give 50.
		int index = paragraphPart.getParagraphProperties().getGridOffset();
		
		return sumRange(widths, index, paragraphPart.getParagraphProperties().getTrailingCount());
	}
	
	public static int sumWidths(DocObject row)
			throws Exception
	{
		int[] widths = row.computeColumnWidths();
		// Starts at 0 with no trailing columns, so every column is summed.
		int start = 0;
		
		return sumRange(widths, start, 0);
	}
	
	public static int sumRange(int[] widths, int start, int excess)
	{
		// When start is at or past upper, the loop does not run and 0 is returned.
		int upper = widths.length - excess;
		int result = 0;
		for (int index = start; index < upper; index++) {
			result += widths[index];
		}
		return result;
	}
	
	public static int getMargin(ParagraphNode paragraphPart)
			throws Exception
	{
		// The margin is the last cell's leading width; the cast requires the last child to be a
		// FormulaNode.
		FormulaNode lastCell = (FormulaNode)paragraphPart.getLast();
		return lastCell.getLeadingWidth();
	}
}
