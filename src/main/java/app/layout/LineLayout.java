/*
 * Measures the minimum and maximum widths of a block's lines. The constructor reads the indents.
 * layoutLine walks the spans with a TextCursor, groups them into items by type and adds each
 * item's width to the running line. At each line-end item it folds the line into maxWidth, while
 * lineWidth keeps the largest item-driven width, which becomes minWidth. getContentWidth is a
 * separate, lazily cached maximum of child offsets.
 */
package app.layout;

import app.core.IntHolder;

public final class LineLayout
{
	public int minWidth;
	public int maxWidth;
	/**
	 * Integer.MIN_VALUE marks the width as not yet computed; getContentWidth fills it once and
	 * reuses it after that.
	 */
	public int contentWidth = Integer.MIN_VALUE;
	public ContainerNode4 document;
	public int indent;
	public int indentStart;
	public int indentHanging;

	public LineLayout(ContainerNode4 document) throws Exception
	{
		this.document = document;
		// When the first box's content is of type 21577, the constructor returns early and all
		// three indent fields stay zero.
		boolean hasTableTopLevelCells = document.getFirstBox().findContent(false, false).getType() == 21577;
		if (hasTableTopLevelCells)
		{
			return;
		}

		this.indent = this.document.getIndent();
		this.indentStart = this.document.getLeftIndent();
		if (isCompatMode())
		{
			// In compat mode a negative left indent is clamped to zero and the hanging indent is
			// read; otherwise indentHanging stays zero.
			this.indentStart = Math.max(0, this.indentStart);
			this.indentHanging = this.document.getHangingIndent();
		}
	}

	public final int getContentWidth() throws Exception
	{
		if (contentWidth == Integer.MIN_VALUE)
		{
			contentWidth = 0;
			for (LayoutBox child = document.getFirstBox(); child != null; child = (LayoutBox) child.nextPart)
			{
				contentWidth = Math.max(contentWidth, child.measureOffset());
			}
		}

		return contentWidth;
	}

	public final int getMaxWidth()
	{
		return maxWidth;
	}

	public final int getMinWidth()
	{
		return minWidth;
	}

	/**
	 * The start edge adds a negative hanging indent's size and the end edge adds a positive one:
	 * with indent 100 and hanging -20, start is 120 and end is 100.
	 */
	public final int getStartEdge()
	{
		return indent + Math.max(0, -indentHanging);
	}

	public final int getEndEdge()
	{
		return indent + Math.max(0, indentHanging);
	}

	public final void layoutLine() throws Exception
	{
		int currentMinWidth = getEndEdge();
		int lineWidth = getEndEdge();
		TextCursor cursor = new TextCursor(document.getFirstSpan(), document.getLastSpan());
		cursor.addCurrent(document.getFirstSpan());
		Span2 startNode = document.getFirstChild().findContent(true, true);
		Span2 currentChild = null;
		int currentWidth = 0;
		int maxWidth = 0;
		int pendingWidth = 0;
		int trailingWhitespace = 0;
		boolean isFirstItemOnLine = true;

		while (!cursor.hasNoSpan())
		{
			boolean precedingBlockLevel = currentChild != null && currentChild.isBlockLevel();
			currentChild = cursor.getCurrentNode();
			int offset = currentWidth;
			// In compat mode the item is measured at an offset that includes the line's starting
			// edge.
			if (document.getDocument().isLayoutCompat())
			{
				offset += currentMinWidth;
			}

			// Measure the next item and move the cursor past it
			IntHolder itemWidth = new IntHolder(0);
			if (!cursor.hasNoSpan())
			{
				cursor.isAtDocumentEnd();
			}

			itemWidth.value = 0;
			int childType = cursor.getCurrentNode().getType();
			// Consecutive items of type 10754 are summed into one width while the cursor steps
			// forward over them.
			if (10754 == childType)
			{
				do
				{
					itemWidth.value = itemWidth.value + cursor.getCurrentNode().measureOffset();
				}
				while (cursor.stepForward() && 10754 == cursor.getCurrentNode().getType());
			}
			else if (ElementTypes.maskFormatBits(childType) == 3072 || ElementTypes.maskFormatBits(childType) == 1024)
			{
				// Groups spans whose masked type is 3072 or 1024. The inner loop advances until a
				// forced break or a forward span boundary. The outer loop stops after a group that
				// forced a break or that starts or ends on a type 25604 node.
				while (!cursor.isAtDocumentEnd()
					&& (ElementTypes.maskFormatBits(childType) == 3072 || ElementTypes.maskFormatBits(childType) == 1024))
				{
					boolean mustBreak = ElementTypes.maskFormatBits(childType) == 3072;
					boolean lastIsTab = cursor.getCurrentNode().getType() == 25604;
					int startIdx = cursor.getSpanLength();
					Span2 startTextNode = cursor.getCurrentNode();
					int baseLength = 0;
					boolean spanForward;
					int spanLength;
					do
					{
						baseLength += cursor.getSpanIndex();
						// A type 9217 node followed by a '-' character forces the group to end
						// after this step.
						mustBreak |= 9217 == cursor.getCurrentNode().getType() && cursor.nextChar() == '-';
						spanForward = cursor.isSpanForward();
						spanLength = cursor.getSpanLength();
						cursor.advance();
					}
					while (!mustBreak && !spanForward);

					if (startTextNode instanceof TextRun3)
					{
						TextRun3 startText = (TextRun3) startTextNode;
						int textLength = spanLength - startIdx + 1;
						int handWidth;
						// If the group covers the whole run, the run's own measured width is
						// reused; otherwise the substring is measured and the extents at both ends
						// are added.
						if (startIdx == 0 && textLength == startText.getWeight())
						{
							handWidth = startText.measureOffset();
						}
						else
						{
							String text = startText.getText().substring(startIdx, textLength + startIdx);
							handWidth = startText.computeExtent(startText.getFormatRef().getLayout().getStringWidthPx(text), 1)
								+ (startText.getOffsetExtent(startIdx) + startText.getOffsetExtent(spanLength));
						}

						itemWidth.value = itemWidth.value + handWidth;
					}
					else
					{
						itemWidth.value = itemWidth.value + baseLength;
					}

					if (mustBreak || lastIsTab || cursor.getCurrentNode().getType() == 25604)
					{
						break;
					}

					childType = cursor.getCurrentNode().getType();
				}

				// After grouping, the item is treated as type 9217 by the width rules below.
				childType = 9217;
			}
			else
			{
				if (ElementTypes.isColumnMark(childType))
				{
					itemWidth.value = cursor.getCurrentNode().measureOffset();
					childType = 21514;
				}
				else if (ElementTypes.isLineMark(childType))
				{
					itemWidth.value = cursor.getCurrentNode().measureOffset();
					childType = 10754;
				}
				else
				{
					itemWidth.value = Offset.computeBounds((LayoutBox) cursor.getCurrentNode().getParentContainer(), cursor.getCurrentNode(), offset, 0).offset;
				}

				cursor.stepForward();
			}

			int width = itemWidth.value;
			currentWidth += width;
			// True when this item alone makes up the line so far and no earlier item was placed on
			// it.
			boolean isWholeLine = width == currentWidth && isFirstItemOnLine;
			if (currentChild.isBlockLevel())
			{
				width = currentWidth;
			}
			else if (childType == 9217)
			{
				boolean lastFragment = isFirstItemOnLine && pendingWidth > 0;
				boolean markFirstLine = !isWholeLine && !precedingBlockLevel && !lastFragment;
				if (markFirstLine)
				{
					width += pendingWidth;
				}
				else
				{
					width = currentWidth;
				}

				isFirstItemOnLine = !markFirstLine;
				pendingWidth = 0;
				trailingWhitespace = 0;
			}
			else if (childType == 10754)
			{
				currentChild.getEffectiveType();
				trailingWhitespace = width;
				width = 0;
				isFirstItemOnLine = false;
				pendingWidth = 0;
			}
			else if (childType == 12803)
			{
				boolean hasWrapLineAhead = !isWholeLine && !precedingBlockLevel && !currentChild.isBlockLevel();
				if (hasWrapLineAhead)
				{
					pendingWidth = width;
					trailingWhitespace = pendingWidth;
				}
				else
				{
					trailingWhitespace = 0;
					pendingWidth = currentWidth;
				}

				isFirstItemOnLine = !hasWrapLineAhead;
				width = pendingWidth;
			}
			else if (childType == 21514)
			{
				// End of a line: record its width and start the next line
				boolean isCompat = isCompatMode() && currentMinWidth < 0 && document.getRunContainer().getKind() == 16;
				if (!isCompat)
				{
					// Outside the compat case, the line-end item's own width and the trailing
					// width are removed before the line is recorded.
					currentWidth = currentWidth - width - trailingWhitespace;
				}

				maxWidth = Math.max(maxWidth, currentWidth + currentMinWidth);
				boolean hasShape = false;
				while (startNode != currentChild && startNode != null)
				{
					hasShape = startNode.isPictureWithFrame();
					if (hasShape)
					{
						break;
					}

					startNode = (Span2) startNode.nextPart;
				}

				boolean isParagraphHasInShape = currentChild.getType() == 21577;
				lineWidth = !hasShape && isParagraphHasInShape && trailingWhitespace <= 0
					? lineWidth
					: Math.max(lineWidth, currentMinWidth);

				// After a block-level item, a line end of type 21577 with no framed picture resets
				// indentStart and both widths to zero.
				boolean needReinitMinWidth = precedingBlockLevel && !hasShape && isParagraphHasInShape;
				if (needReinitMinWidth)
				{
					indentStart = 0;
					lineWidth = 0;
					maxWidth = 0;
				}

				currentMinWidth = getStartEdge();
				startNode = (Span2) currentChild.nextPart;
				currentWidth = 0;
				isFirstItemOnLine = false;
				pendingWidth = 0;
				trailingWhitespace = 0;
				continue;
			}

			if (isFirstItemOnLine)
			{
				lineWidth = Math.max(lineWidth, getEndEdge() + (currentWidth - trailingWhitespace));
			}
			else if (width != 0)
			{
				lineWidth = Math.max(lineWidth, getStartEdge() + width);
			}
		}

		// Both results include indentStart, which the walk may have reset to zero.
		minWidth = lineWidth + indentStart;
		this.maxWidth = maxWidth + indentStart;
	}

	public final boolean isCompatMode()
	{
		return document.getDocument().isLayoutCompat();
	}
}
