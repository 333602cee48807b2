/*
 * Computes rendering and page rectangles for a CommentSpan found on the parent DocumentPart of
 * this node's element. render walks the part's cursor up to its section info, emitting one
 * InlineBlock each time the owner changes, between onFrame and onField. computeRects gives the
 * rectangles the span covers inside one frame. A span with no start gets a single rectangle.
 * Otherwise there is one rectangle per line from start to end, with ends outside the frame
 * replaced through findEdgeCell. Rectangles for sibling tables from collectRects are added when
 * they apply.
 */
package app.layout;

import java.util.ArrayList;
import app.core.ComponentLocator;
import app.core.ElementList2;
import app.core.ListUtils;
import app.core.LongBits;
import app.core.Rect2;
import app.core.Rectangle;
import app.core.UnitConverter2;
import app.layout.ExtentAccumulator;

public final class InlineBox extends LayoutNode3 {
	public InlineBox(PageLayoutPart part) {
		super(part);
	}

	public final boolean isInline() {
		return this.getBox().isCloneAllowed();
	}

	@Override
	public final void render(Listener listener) throws Exception {
		listener.onFrame(this);
		PageLayoutPart part = (PageLayoutPart) this.element;
		ScanCursor pointer = new ScanCursor(part);
		LayoutBox previous = null;

		while (pointer.advance()) {
			if (pointer.getCurrent() == part.getSectionInfo()) {
				break;
			}

			// Consecutive parts with the same owner yield a single block. Its position packs the
			// part's preferred width and the cursor offset, which are then converted by
			// divideFixedPairMilliY.
			if (previous == null || pointer.getCurrent().getOwner() != previous.getOwner()) {
				previous = pointer.getCurrent();
				InlineBlock block = new InlineBlock(pointer.getCurrent());
				block.setPackedBounds(UnitConverter2.divideFixedPairMilliY(
						LongBits.pack(pointer.getCurrent().getPreferredWidth(), pointer.getOffset())));
				block.render(listener);
			}
		}

		listener.onField(this);
	}

	@Override
	public final Rect2 getBounds() throws Exception {
		// The bounds are anchored at the origin and span to the node's right and bottom.
		return new Rect2(0.0F, 0.0F, this.getRight(), this.getBottom());
	}

	public final boolean startsAt(FrameLayout2 desc) {
		CommentSpan metadata = this.getBox();
		// This is also true when the span has no next part, so a span without that end counts as
		// starting in any frame.
		return metadata.getNext2() == null ? true : metadata.getNext2().findSection() == (Region4) desc.element;
	}

	public final boolean endsAt(FrameLayout2 desc) {
		CommentSpan metadata = this.getBox();
		return metadata.getPrevious() == null ? true : metadata.getPrevious().findSection() == (Region4) desc.element;
	}

	public final ElementList2 computeRects(FrameLayout2 desc) throws Exception {
		CommentSpan metadata = this.getBox();
		Span2 start = metadata.getNext2();
		Parent end = metadata.getPrevious();
		// With no start, the span yields one rectangle. Its height comes from the host box's size
		// plus any extents added to the accumulator, and its position comes from the span's packed
		// offset.
		if (start == null) {
			metadata.refresh();
			LayoutBox hostBox = (LayoutBox) metadata.getParentContainer();
			int height = hostBox.measureSize();
			ExtentAccumulator result = new ExtentAccumulator(height);
			// Packed positions keep x in the low 32 bits and y in the high 32 bits, as the shifts
			// below read them.
			long packed = metadata.getOffsetToPage();
			// A clone-allowed span inside a block-layout FormulaNode takes its height, and
			// sometimes its position, from the enclosing root group rather than from itself.
			if (metadata.isCloneAllowed()) {
				LayoutBox parentBox = (LayoutBox) metadata.getParentContainer();
				FormulaNode formula = ComponentLocator.find(parentBox.getParentContainer()
						.getOwner(), FormulaNode.class);
				if (formula != null) {
					ParagraphNode params = (ParagraphNode) formula.getParentNode();
					if (formula.isBlockLayout()) {
						LayoutBox rootBox = LayoutBox.findRootGroup((LayoutBox) metadata.getParentContainer());
						if (rootBox.getParentContainer().getPartType() != 16) {
							result.add(rootBox.measureSize());
						} else {
							DocObject wrapper = (DocObject) params.getParentNode();
							// When the wrapper is a parent row owned by the root container's
							// owner, the root box's own height and position are used.
							if (wrapper.isParentRow() && rootBox.getParentContainer().getOwnerNode() == wrapper.getParentNode()) {
								result.add(rootBox.getPreferredHeight());
								packed = rootBox.getOffsetToPage();
							} else {
								long parentPacked = rootBox.getParentContainer().getOffsetToPage();
								int parentY = (int) (parentPacked >> 32);
								int adjustedX = (int) parentPacked;
								// A wrapper with a style kind that is not a parent row takes its x
								// from the line-start part's preferred width instead of the
								// container's x.
								if (wrapper.getStyle().hasKind() && !wrapper.isParentRow()) {
									DocumentPart lineStart = (DocumentPart) rootBox.findPartOfType(2);
									adjustedX = lineStart.getPreferredWidth();
								}

								result.add(rootBox.getParentContainer().getPreferredHeight());
								DocObject ownerWrapper = (DocObject) rootBox.getParentContainer().getOwnerNode().getParentNode()
										.getParentNode();
								if (ownerWrapper != null && wrapper.isParentRow() && wrapper.getParentBlock()
										.isBlockLayout() && wrapper.getParentBlock().getParentNode().getParentNode() == ownerWrapper) {
									result.add(0);
								}

								packed = LongBits.pack(adjustedX, parentY);
							}
						}
					}
				}
			}

			height = result.build();
			int posY = (int) (packed >> 32);
			// For spans in a PageLayoutBase story, the primary's measured offset is added to y.
			if (((LayoutBox) metadata.getParentContainer()).getStory() instanceof PageLayoutBase) {
				posY += ((DrawingNode) ((LayoutBox) metadata.getParentContainer()).getParentContainer()).getPrimary()
						.measureOffset();
			}

			return new ElementList2(new Rect2[]{UnitConverter2.fontBoxToRect(new Rectangle((int) packed, posY, metadata
					.getPreferredWidth(), height))});
		} else {
			// An end lying in another section is replaced by the frame's first or last cell, so
			// every rectangle stays inside desc.
			if (start.findSection() != (Region4) desc.element) {
				start = this.findEdgeCell(desc, true);
			}

			metadata.getPrevious().findSection();
			metadata.refresh();
			if (end.findSection() != (Region4) desc.element) {
				end = this.findEdgeCell(desc, false);
			}

			start.findSection();
			end.findSection();
			ElementList2 rects = new ElementList2();
			ElementList2 lineRects = new ElementList2();

			// Lines run from start's line through getPreviousGroup until end's line. Lines whose
			// head has type 21586 or 21595 give no rectangle.
			for (LayoutBox line = (LayoutBox) start.getParentContainer(); line != null; line = line
					.getPreviousGroup()) {
				if (((Span2) line.getHead()).getType() != 21586 && ((Span2) line.getHead()).getType() != 21595) {
					Span2 lineStart = line == start.getParentContainer() ? start : (Span2) line.getTail();
					Parent lineEnd = line == end.getParentContainer() ? end : (Span2) line.getHead();
					int startY = (int) (lineStart.getOffsetToPage() >> 32);
					// preferredWidth acts as the start x here. For example, a line start at 1000
					// and an end position of 4000 give a width of 3000.
					int width = lineEnd.getEndPosition() - lineStart.getPreferredWidth();
					int posX = (int) lineStart.getOffsetToPage();
					Rectangle pageRect = new Rectangle(posX, startY, width, lineStart.measureSize());
					Rect2 displayRect = UnitConverter2.fontBoxToRect(pageRect);
					lineRects.add(displayRect);
				}

				if (line == end.getParentContainer()) {
					break;
				}
			}

			rects.addAll(lineRects);
			FlowBlock next = metadata.getNext2().findFrame();
			ArrayList<LayoutBox5> cellList;
			// When the next frame's table has enabled paragraph properties, the parts before the
			// table's line-start part are scanned. Tables in desc's region that share the
			// paragraph's parent are kept when isOnlyInlineChild holds. The scan stops at the
			// first part in the region that is not such a table.
			if (next != null && ((ParagraphNode) ((LayoutBox5) next.getParentContainer()).getOwnerNode()).getParagraphProperties()
					.isEnabled()) {
				LayoutBox5 tableRenderer = (LayoutBox5) next.getParentContainer();
				DocumentPart cellBox = (DocumentPart) tableRenderer.findPartOfType(2);
				cellList = new ArrayList<>();

				while (true) {
					cellBox = (DocumentPart) cellBox.previousPart;
					if (cellBox == null) {
						break;
					}

					// boxes of other regions are skipped
					if ((Region4) cellBox.getParentContainer() == (Region4) desc.element) {
						LayoutBox5 childTable = ComponentLocator.find((LayoutNode7) cellBox.getTail(),
								LayoutBox5.class);
						if (childTable != null && ((ParagraphNode) childTable.getOwnerNode()).getParentNode() == ((ParagraphNode) tableRenderer
								.getOwnerNode()).getParentNode()) {
							if (childTable.isOnlyInlineChild()) {
								ListUtils.addAndGetIndex(cellList, childTable);
							}
							continue;
						}

						break;
					}
				}
			} else {
				cellList = null;
			}

			if (cellList != null && cellList.size() > 0) {
				ElementList2 tableRects = collectRects(metadata.getNext2(), desc, cellList);
				// The table rectangles are inserted ahead of the final line rectangle.
				rects.addAll(rects.size() - 1, tableRects);
			}

			return rects;
		}
	}

	/**
	 * Returns the edge span of desc's frame that is reached from the span's next part (forward) or
	 * previous part. Rows are stepped in the scan direction. At the end of a chain the walk climbs
	 * out of parent-row tables, or jumps to the neighbouring field's row. The first row in desc's
	 * section is taken, with empty rows skipped. Without a frame, the region's tail or head line
	 * is used.
	 */
	public final Span2 findEdgeCell(FrameLayout2 desc, boolean scanForward) throws Exception {
		CommentSpan metadata = this.getBox();
		Parent anchor = scanForward ? metadata.getNext2() : metadata.getPrevious();
		FlowBlock row = anchor.findFrame();
		LayoutBox cell;
		if (row != null) {
			while (true) {
				FlowBlock nextRow = scanForward ? (FlowBlock) row.nextPart : (FlowBlock) row.previousPart;
				if (nextRow != null) {
					row = nextRow;
				} else {
					FormulaNode field = (FormulaNode) row.getOwnerNode();
					DocObject wrapper = (DocObject) ((ParagraphNode) field.getParentNode()).getParentNode();
					if (wrapper.isParentRow()) {
						LayoutBox5 table = (LayoutBox5) row.getParentContainer();
						row = (FlowBlock) table.getParentContainer();
						continue;
					}

					row = scanForward ? field.getPrevInRow().getChildParams() : field.getNextInRow()
							.getFirstChildParams();
				}

				if (row.findSection() == (Region4) desc.element) {
					while (row.isEmpty()) {
						row = (FlowBlock) (scanForward ? row.getNextPart() : row.getPrevPart());
					}

					cell = row.findBoundaryCell(scanForward);
					break;
				}
			}
		} else {
			DocumentPart line = scanForward ? (DocumentPart) ((Region4) desc.element).getTail()
					: (DocumentPart) ((Region4) desc.element).getHead();
			cell = line.findBoundaryCell(scanForward);
		}

		return scanForward ? (Span2) cell.getTail() : (Span2) cell.getHead();
	}

	public final CommentSpan getBox() {
		return ((DocumentPart) this.element.getParentContainer()).getCommentSpan();
	}

	public final boolean isWrapped() {
		return this.getBox().isVisible();
	}

	/**
	 * For each line from start's line back through getPreviousGroup, one rectangle is made per
	 * table. Collection stops, keeping what was gathered, at the first line whose table has
	 * disabled paragraph properties.
	 */
	public static ElementList2 collectRects(Span2 start, FrameLayout2 desc, ArrayList<LayoutBox5> tables) throws Exception {
		if (tables != null) {
			tables.size();
		}

		ElementList2 rects = new ElementList2();

		for (LayoutBox line = (LayoutBox) start.getParentContainer(); line != null; line = line.getPreviousGroup()) {
			if (((Span2) line.getHead()).getType() != 21586 && ((Span2) line.getHead()).getType() != 21595) {
				FlowBlock parentRow = (FlowBlock) line.getParentContainer();
				LayoutBox5 container = (LayoutBox5) parentRow.getParentContainer();
				if (!((ParagraphNode) container.getOwnerNode()).getParagraphProperties().isEnabled()) {
					return rects;
				}

				int tableY = (int) (container.getOffsetToPage() >> 32);
				Span2 lastElement = line == start.getParentContainer() ? start : (Span2) line.getTail();
				// y is the region's bound plus the element's y relative to its containing table.
				int posY = ((Region4) desc.element).computeRightBound(false)
						+ ((int) (lastElement.getOffsetToPage() >> 32) - tableY);

				for (int i = 0; i < tables.size(); ++i) {
					LayoutBox5 table = tables.get(i);
					int cellLeft = (int) table.getOffsetToPage();
					int tableRight = (int) container.getOffsetToPage();
					// x is shifted by the table's offset from the container. For example, table
					// 500 and container 2000 give -1500, so an element at 2300 lands at 800.
					int deltaX = cellLeft - tableRight;
					int posX = (int) lastElement.getOffsetToPage() + deltaX;
					int width = ((Span2) line.getHead()).getEndPosition() - lastElement.getPreferredWidth();
					Rectangle fontBox = new Rectangle(posX, posY, width, lastElement.measureSize());
					Rect2 rect = UnitConverter2.fontBoxToRect(fontBox);
					rects.add(rect);
				}
			}
		}

		return rects;
	}
}
