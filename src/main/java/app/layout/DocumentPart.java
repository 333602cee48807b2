package app.layout;

import app.core.CloneableContent;
import app.core.Color2;
import app.core.GraphicsState6;
import app.core.LongBits;
import app.core.ListUtils;
import app.core.PathNode;
import app.core.Rectangle;
import app.core.StrokeStyle;
import app.core.UnitConverter2;
import app.core.NodeCursor;
import java.util.ArrayList;
import java.util.Iterator;

public final class DocumentPart extends LayoutNode6 {

	public PartHolder childList;
	public ParagraphBoundary leadingEdge;
	public FieldLayout trailingEdge;
	public int cachedExtent;
	public DocumentPart groupHead;
	public boolean merged;
	public CommentSpan commentSpan;

	// Walks up the containers of pf; false as soon as one that is not collapsed is met before a part
	public static boolean isCollapsedUpToPart(Parent pf) throws Exception {
		if (pf != null)
			pf.refresh();
		pf.applyAction(2);
		LayoutNode9 container;
		do {
			container = pf.getParentContainer();
			pf = container;
			if (pf == null || pf.getPartType() == 2)
				return true;
		} while (container.isLocked());
		return false;
	}

	public boolean needsSpacer() {
		if (getLayout().isLocked())
			return false;
		// Only a cell style with a maximum width of exactly 1 can need a spacer.
		if (((CellStyle2) ((GridSection) getLayout()).getShading()).getMaxWidth() != 1)
			return false;
		for (DocumentPart v = groupHead; (v) != null && v.groupHead == groupHead; v = (DocumentPart) v.previousPart)
			if (v.trailingEdge != null)
				return true;
		return false;
	}

	@Override
	public int getWrapHeight() throws Exception {
		if (isEmpty())
			return 0;
		Parent pf = getPreviousChild(null);
		if (pf != null && pf.getPartType() == 32) {
			LayoutBox d1 = (LayoutBox) pf;
			if (d1.needsLineBreak() && !d1.isRedundantBreak()) {
				// A trailing line break that is not redundant adds no wrap height. When it is the
				// only child, the result is 0.
				if (pf == getFirstChild())
					return 0;
				pf = getPreviousChild(pf.getPrevPart());
			}
		}
		if (pf == null)
			return 0;
		return pf.getPreferredHeight() + pf.getWrapHeight();
	}

	@Override
	public CloneableContent getAps() throws Exception {
		// The shape tree is built once and kept by the base class; later calls return the stored
		// one.
		if (super.getAps() == null) {
			GraphicsState6 rgm = new GraphicsState6();
			ArrayList v = LayoutBuilder.collectGeometry(this);
			NodeCursor<ArrayList> backRef = new NodeCursor<>(null);
			NodeCursor<ArrayList> ref2 = new NodeCursor<>(null);
			LayoutBuilder.collectLayers(this, backRef, ref2);
			ArrayList w1 = backRef.getValue();
			ArrayList parts = ref2.getValue();
			ListUtils.addAllItems(parts, v);
			ListUtils.addAllItems(parts, w1);
			int widthMargin = 0;
			if (isLastOfGroup())
				widthMargin = getPreferredWidth();
			else
				widthMargin = ((CellStyle2) ((GridSection) getLayout()).getShading()).getBorderWidths()[((DocumentPart) nextPart)
						.indexInParent()] / 2;
			PathNode e = null;
			if (!(isEmpty()) && !(isLastOfGroup())
					&& ((CellStyle2) ((GridSection) getLayout()).getShading()).isFixedWidth()) {
				int startY = -widthMargin;
				int extent = maxChildExtent(groupHead);
				e = PathNode.ofPoint(UnitConverter2.divideFixedPairMilliY(LongBits.pack(startY, 0)),
						UnitConverter2.divideFixedPairMilliY(LongBits.pack(startY, extent + 0)));
				e.setShape(new StrokeStyle(Color2.DEFAULT_COLOR));
			}
			if (e != null) {
				ListUtils.addAndGetIndex(parts, e);
				// When the divider line is drawn, the margin also covers it with 2 converted
				// units.
				widthMargin += UnitConverter2.toMilliUnits(2);
			}
			int i1 = widthMargin;
			int w = measureOffset() + i1 + (isFirstOfGroup()
					? ((Region4) getParentContainer()).measureOffset() - getEndPosition()
					: ((CellStyle2) ((GridSection) getLayout()).getShading()).getBorderWidths()[indexInParent()] / 2);
			int h = measureSize();
			int xOffset = -i1;
			LayoutBuilder.setShapeBounds(rgm, new Rectangle(xOffset, 0, w, h));
			LayoutBuilder.setShapeOrigin(rgm, getPreferredWidth(), getPreferredHeight());
			rgm.addAll(parts);
			super.setAps(rgm);
		}
		return super.getAps();
	}

	public int indexInParent() {
		int j = 0;
		// Counts previousPart steps from the group head, so this part must be reachable from its
		// head that way.
		for (DocumentPart pf1 = groupHead; this != pf1; pf1 = (DocumentPart) pf1.previousPart)
			j++;
		getLayout();
		return j;
	}

	public boolean isFirstOfGroup() {
		return previousPart == null || ((DocumentPart) previousPart).groupHead != groupHead;
	}

	public boolean isLastOfGroup() {
		return nextPart == null || ((DocumentPart) nextPart).groupHead != groupHead;
	}

	@Override
	public int getMeasuredSize() throws Exception {
		// Only collapsed parts report a size; any other part reports 0.
		if (!isLocked()) {
			return 0;
		}
		// Integer.MIN_VALUE marks the value as not yet computed, and resetCache restores it.
		// Preferred height 120, measure size 40 and wrap height 55 give 175.
		if (cachedExtent == Integer.MIN_VALUE) {
			Parent pf = getPreviousChild(null);
			cachedExtent = isEmpty() ? 0
					: pf.getPreferredHeight() + Math.max(pf.measureSize(), pf.getWrapHeight());
		}
		return cachedExtent;
	}

	public void assignPositions() throws Exception {
		long span = ((GridSection) getLayout()).computeSpan(1, ((Region4) getParentContainer()).isReversed());
		int width = (int) span;
		int height = 0;
		int order = 0;
		DocumentPart v1 = this;
		if (isFirstOfRow()) {
			int maxDepth = ((Region4) getParentContainer()).computeRightBound(true);
			height = maxDepth;
		} else if (merged) {
			DocumentPart pfP = findChainEnd();
			height = pfP.getPreferredHeight();
			int maxDepth = ((Region4) getParentContainer()).computeLeftBound(false) - height;
			// Copies width, vertical offset and height from the matching parts of the chain end,
			// stepping both by previousPart until an unmerged part. order counts the copied
			// parts so the loop below continues at the right column.
			do {
				v1.setPreferredWidth(pfP.getPreferredWidth());
				v1.setOffsetY(pfP.measureOffset());
				v1.setPreferredHeight(height);
				v1.setOffsetX(maxDepth);
				pfP = (DocumentPart) pfP.previousPart;
				width = pfP.getPreferredWidth();
				v1 = (DocumentPart) v1.previousPart;
				order++;
			} while (v1.merged);
		} else {
			DocumentPart m = this;
			do {
				m = m.findChainEnd();
				for (Parent pf = m; pf != null; pf = (DocumentPart) pf.previousPart)
					height = Math.max(height, pf.getEndOffset());
			} while (m.merged);
		}
		// Clamped so that a group taller than the left bound is placed at 0, not at a negative
		// offset.
		int maxDepth = Math.max(0, ((Region4) getParentContainer()).computeLeftBound(true) - height);
		int borders[] = ((CellStyle2) ((GridSection) getLayout()).getShading()).getBorderColors();
		while (v1 != null && v1.groupHead == groupHead) {
			v1.setPreferredWidth(width);
			v1.setOffsetY(borders[order]);
			v1.setPreferredHeight(height);
			v1.setOffsetX(maxDepth);
			// The next part starts at this part's end plus the border width at the same index.
			// Column offsets and border widths need an entry for every part in the group.
			width = v1.getEndPosition()
					+ ((CellStyle2) ((GridSection) getLayout()).getShading()).getBorderWidths()[order];
			if (isReversed())
				v1.setPreferredWidth((int) (span >> 32) + ((int) span) - v1.getEndPosition());
			v1 = (DocumentPart) v1.previousPart;
			order++;
		}
	}

	public DocumentPart findChainEnd() {
		DocumentPart pf = this;
		do {
			DocumentPart m1;
			// Follows nextPart from this group's head to the next part that is its own head. With
			// none, the search moves to the last cell of the nearest previous section that has
			// cells.
			for (m1 = (DocumentPart) pf.groupHead.nextPart; m1 != null
					&& m1 != m1.groupHead; m1 = (DocumentPart) m1.nextPart)
				/* loop */ ;
			if (m1 == null && (GridSection) ((GridSection) pf.getLayout())
					.getPrevSibling() != null) {
				GridSection s1;
				for (s1 = (GridSection) ((GridSection) pf.getLayout())
						.getPrevSibling(); s1 != null && s1.getLastCell() == null; s1 = (GridSection) s1
								.getPrevSibling())
					/* loop */ ;
				if (s1 != null) {
					pf = s1.getLastCell().groupHead;
					// continue in a do-while jumps to the condition, so the loop ends here when
					// that head has a parent container.
					continue;
				}
			}
			pf = m1;
		} while (pf != null && (Region4) pf.getParentContainer() == null);
		return pf;
	}

	public DocumentPart nextInRow() {
		if ((DocumentPart) previousPart != null)
			return (DocumentPart) previousPart;
		if ((GridSection) ((GridSection) getLayout()).getNextSibling() != null)
			return ((GridSection) ((GridSection) getLayout()).getNextSibling())
					.getFirstCell();
		return null;
	}

	public DocumentPart previousInRow() {
		if ((DocumentPart) nextPart != null)
			return (DocumentPart) nextPart;
		if ((GridSection) ((GridSection) getLayout()).getPrevSibling() != null)
			return ((GridSection) ((GridSection) getLayout()).getPrevSibling())
					.getLastCell();
		return null;
	}

	public DocumentPart getParentLink() {
		return groupHead;
	}

	public boolean isFirstInParent() {
		return this == (DocumentPart) ((Region4) getParentContainer()).getTail();
	}

	public boolean isChainHead() {
		return groupHead == this;
	}

	/**
	 * The comment span this part lays out (a part of the comments story). A span registers itself
	 * here when it is created or cloned into the part; the latest registration wins.
	 */
	public void addComment(CommentSpan span) {
		commentSpan = span;
	}

	public CommentSpan getCommentSpan() {
		return commentSpan;
	}

	/** The cell's own format; the spacer copies LayoutState3.linkCells makes take their template's. */
	public CellStyle2 properties;

	public CellStyle2 getProperties() {
		return properties;
	}

	public void setProperties(CellStyle2 value) {
		properties = value;
	}

	/** Drops both edges (the note markers) of this part; each is released from the part first. */
	public void clearEdges() {
		setLeadingEdge(null);
		setTrailingEdge(null);
	}

	/** The group's cached extent has been computed (resetCache marks it not computed). */
	public boolean isPrepared() {
		return cachedExtent != Integer.MIN_VALUE;
	}

	/** Computes the cached extent getMeasuredSize keeps. */
	public void prepare() throws Exception {
		getMeasuredSize();
	}

	/** Before a row is laid out, every part of its group forgets its cached extent. */
	public void prepareRow() {
		for (DocumentPart part : collectGroup())
			part.resetCache();
	}

	/** A row of exact height is kept on one page: it is never split across sections. */
	public boolean isKeptTogether() {
		return ((CellStyle2) ((GridSection) getLayout()).getShading()).isFixedHeight();
	}

	/** The cell's left margin, from its section's cell format. */
	public int getLeftMargin() {
		return ((CellStyle2) ((GridSection) getLayout()).getShading()).getMarginLeft();
	}

	/** The cell's right margin, from its section's cell format. */
	public int getRightMargin() {
		return ((CellStyle2) ((GridSection) getLayout()).getShading()).getMarginRight();
	}

	/** The part is laid out landscape: wider than it is high (as Region4.isRotated). */
	public boolean isRotated() {
		return this.width > this.height;
	}

	/**
	 * A spacer part not yet placed in a section: createSpacers makes parts without a layout, and
	 * LayoutState3.linkCells gives them one.
	 */
	public boolean isTemporary() {
		return getLayout() == null;
	}

	/** Moves the part down the page by delta (its y is the preferred height, see LayoutNode9). */
	public void offsetBy(int delta) throws Exception {
		setPreferredHeight(getPreferredHeight() + delta);
	}

	/**
	 * The index of the page the part lies on: the number of regions before the part's region in
	 * its section's chain of regions.
	 */
	public int getPageIndex() {
		int index = 0;
		for (Parent region = getParentContainer(); region != null && region.getPrevPart() != null; region = region.getPrevPart())
			index++;
		return index;
	}

	/**
	 * True when box ends its part: nothing follows it there, so the note it references runs on
	 * across the part's boundary and its definition is taken from the start.
	 */
	public static boolean reachesBoundary(Parent box) {
		return box != null && box.getNextPart() == null;
	}

	/**
	 * True for a part that continues its group from an earlier part (a split row carried on), that
	 * is, any part but the group's head.
	 */
	public boolean isContinued() {
		return !isChainHead();
	}

	public boolean isParentsFirst() {
		getLayout();
		getLayout();
		return ((GridSection) getLayout()).getLastCell().groupHead == groupHead;
	}

	public boolean isParentsNext() {
		getParentContainer();
		return ((Region4) getParentContainer()).getNextSegment() == groupHead;
	}

	public boolean hasFocusedGroup() {
		return getContext().getMutationState() != null && getContext().getMutationState().firstTableCell() != null && getContext().getMutationState().firstTableCell().getParentLink() == groupHead;
	}

	@Override
	public int getPartType() {
		return 2;
	}

	public boolean isFlagged2() {
		return merged;
	}

	public void setFlagged2(boolean b) {
		merged = b;
	}

	public void setLeadingEdge(ParagraphBoundary b) {
		// The old edge is released before the new one is attached, so passing the current edge
		// again leaves it attached to this part.
		if (leadingEdge != null)
			leadingEdge.setParent(null);
		if (b != null)
			b.setParent(this);
		leadingEdge = b;
	}

	public void setTrailingEdge(FieldLayout trailingEdge) {
		if (this.trailingEdge != null)
			this.trailingEdge.setParent(null);
		if (trailingEdge != null)
			trailingEdge.setParent(this);
		this.trailingEdge = trailingEdge;
	}

	public boolean isFirstOfRow() {
		getParentContainer();
		return (DocumentPart) ((Region4) getParentContainer()).getTail() == groupHead;
	}

	@Override
	public boolean isReversed() {
		return ((CellStyle2) ((GridSection) getLayout()).getShading()).isItalic();
	}

	public ParagraphBoundary getLeadingEdge() {
		return leadingEdge;
	}

	@Override
	public Parent getPrevPart() {
		getLayout();
		getParentContainer();
		DocumentPart v = null;
		if ((DocumentPart) nextPart != null)
			if ((Region4) ((DocumentPart) nextPart).getParentContainer() == (Region4) getParentContainer())
				return (DocumentPart) nextPart;
			else
				return null;
		v = findChainEnd();
		// A neighbouring group in another container counts as no previous part.
		if (v == null || (Region4) v.getParentContainer() != (Region4) getParentContainer())
			return null;
		return v.firstUnplacedSelf();
	}

	public FieldLayout getTrailingEdge() {
		return trailingEdge;
	}

	@Override
	public Parent getNextPart() {
		getLayout();
		getParentContainer();
		DocumentPart v = null;
		if ((DocumentPart) previousPart != null)
			if ((Region4) ((DocumentPart) previousPart).getParentContainer() == (Region4) getParentContainer())
				return (DocumentPart) previousPart;
			else
				return null;
		DocumentPart pf = findNextSibling(true);
		if (pf == null || (Region4) pf.getParentContainer() != (Region4) getParentContainer())
			return null;
		return pf;
	}

	public DocumentPart findNextSibling(boolean descend) {
		DocumentPart pf0 = this;
		do {
			DocumentPart pf1;
			// Walks previousPart past every part sharing pf0's head. pf1 is then the first part of
			// the following group, or null at the chain's end.
			for (pf1 = pf0; pf1 != null && pf1.groupHead == pf0.groupHead; pf1 = (DocumentPart) pf1.previousPart)
				/* loop */ ;
			// Only with descend does the search cross into the next section that has a first cell.
			// splitAt passes false to stay in this section.
			if (pf1 == null && descend) {
				GridSection s1;
				for (s1 = (GridSection) ((GridSection) pf0.getLayout())
						.getNextSibling(); s1 != null && s1.getFirstCell() == null; s1 = (GridSection) s1
								.getNextSibling())
					/* loop */ ;
				if (s1 != null) {
					pf0 = s1.getFirstCell();
					continue;
				}
			}
			pf0 = pf1;
		} while (pf0 != null && (Region4) pf0.getParentContainer() == null);
		return pf0;
	}

	// Parts of this group, from its head onward
	public ArrayList<DocumentPart> collectGroup() {
		ArrayList v = new ArrayList<>();
		for (DocumentPart v1 = groupHead; v1 != null && v1.groupHead == groupHead; v1 = (DocumentPart) v1.previousPart)
			ListUtils.addAndGetIndex(v, v1);
		return v;
	}

	public void setParent(DocumentPart pf) {
		groupHead = pf;
	}

	public void setGroupOffsetX(int offsetX) {
		for (DocumentPart v = groupHead; v != null && v.groupHead == groupHead; v = (DocumentPart) v.previousPart)
			v.setOffsetX(offsetX);
	}

	@Override
	public void setOwner(PartHolder snapshot) {
		childList = snapshot;
	}

	@Override
	public PartHolder getOwner() {
		if (childList == null)
			childList = new PartHolder(this);
		return childList;
	}

	public void detachEdges() {
		// Points both edges at this part again, as needed after the owner swap.
		if (trailingEdge != null)
			trailingEdge.setParent(this);
		if (leadingEdge != null)
			leadingEdge.setParent(this);
	}

	@Override
	public void moveChildrenTo(Parent pf, LayoutNode9 holder) throws Exception {
		getContext().clearUpdate();
		if (holder == this)
			return;
		if (holder == null)
			holder = this.splitAt();
		DocumentPart holder2 = (DocumentPart) holder;
		// The swap applies when holder2 is an empty, non-head part directly after this one by
		// previousPart, this part is not first of its group, and its group holds the layout's last
		// cell.
		boolean secondOnly = ((!(holder2.isEmpty()) || holder2.isChainHead()) || ((DocumentPart) previousPart) != holder2)
				? false
				: !(isFirstOfGroup()) && isParentsFirst();
		boolean secondFirst = secondOnly;
		// Otherwise it applies only when holder2 heads a group with no children or head in any
		// part, that group holds the layout's last cell, and every part from here to the chain's
		// end is empty.
		if (!secondFirst && holder2.isChainHead()) {
			// the holder's group must have no content at all
			boolean blankGroup = true;
			for (DocumentPart v = holder2.groupHead; v != null && v.groupHead == holder2.groupHead; v = (DocumentPart) v.previousPart)
				if (v.getFirstChild() != null || v.getHead() != null) {
					blankGroup = false;
					break;
				}
			if (blankGroup && holder2.isParentsFirst()) {
				// every part after this one must be empty, the holder among them
				boolean found = false;
				DocumentPart cell;
				for (cell = (DocumentPart) previousPart; cell != null; cell = (DocumentPart) cell.previousPart) {
					if (!cell.isEmpty())
						break;
					if (cell == holder2)
						found = true;
				}
				secondFirst = found && cell == null;
			}
		}
		if (secondFirst) {
			// swap the owners of both parts instead of moving children one by one
			Parent returnLastPart[] = getChildrenBetween(null, pf);
			holder2.getOwner(); // cache it before changing
			getOwner(); // cache it before changing
			PartHolder childList2 = getOwner();
			this.setOwner(holder2.getOwner());
			this.getOwner().setPart(this);
			holder2.setOwner(childList2);
			holder2.getOwner().setPart(holder2);
			for (int j = 0; j < returnLastPart.length; j++)
				returnLastPart[j].setParent(this);
			this.detachEdges();
			holder2.detachEdges();
			holder2.setTail(pf);
			holder2.setHead(this.getHead());
			LayoutNode7 head = returnLastPart.length > 0 ? (LayoutNode7) returnLastPart[returnLastPart.length - 1] : null;
			this.setHead(head);
			if (head == null)
				this.setTail(null);
			// Collapsed parts from pf onward get action 3, stopping at the first part that is not
			// collapsed.
			while (pf != null && pf.isLocked()) {
				pf.applyAction(3);
				pf = pf.getNextPart();
			}
			// A group left with only empty parts and no edges is removed from its containers.
			if (this.isSimpleGroup())
				this.removeFromContainers();
		} else
			super.moveChildrenTo(pf, holder2);
	}

	public boolean isSimpleGroup() {
		for (DocumentPart v = groupHead; v != null && v.groupHead == groupHead; v = (DocumentPart) v.previousPart)
			if (!(v.isEmpty()) || v.trailingEdge != null || v.leadingEdge != null)
				return false;
		return true;
	}

	public boolean hasUncollapsedPart() {
		for (DocumentPart v = groupHead; v != null && v.groupHead == groupHead; v = (DocumentPart) v.previousPart) {
			if (!v.isLocked())
				return true;
			if (v.trailingEdge != null && !v.trailingEdge.isLocked())
				return true;
			if (v.leadingEdge != null && !v.leadingEdge.isLocked())
				return true;
		}
		return false;
	}

	@Override
	public boolean applyAction(int action) throws Exception {
		if (super.applyAction(action))
			return true;
		// Edges get the action only when the base class did not handle it and bit 4 is set.
		if ((action & 4) != 0) {
			if (trailingEdge != null)
				trailingEdge.applyAction(action);
			if (leadingEdge != null)
				leadingEdge.applyAction(action);
		}
		DocumentPart last;
		// The inner loop clears merged on this part and every part after it by previousPart.
		// findNextSibling(true) from the last one then carries on into later sections.
		for (DocumentPart pf0 = this; pf0 != null; pf0 = last.findNextSibling(true)) {
			last = null;
			DocumentPart pf1;
			for (; pf0 != null; pf0 = pf1) {
				pf0.merged = false;
				pf1 = (DocumentPart) pf0.previousPart;
				last = pf0;
			}
		}
		return false;
	}

	public DocumentPart firstUnplacedSelf() {
		DocumentPart v1 = this;
		// Stops at the part whose previousPart is null or in another group.
		while (v1 != null && !v1.isFirstOfGroup())
			v1 = (DocumentPart) v1.previousPart;
		return v1;
	}

	// Largest end offset, with the head's level, over the non-empty parts of the group
	public static int maxChildExtent(DocumentPart om) throws Exception {
		int width = 0;
		Iterator<DocumentPart> it = om.collectGroup().iterator();
		while (it.hasNext()) {
			DocumentPart v1 = it.next();
			if (v1.isEmpty())
				continue;
			Parent pf = v1.getHead();
			// A head box whose first child's type passes hasFlag256 is measured through the part
			// before it instead.
			if (pf instanceof LayoutBox
					&& ElementTypes.hasFlag256(((Span2) ((LayoutBox) pf).getTail()).getType()))
				pf = pf.getPrevPart();
			if (pf != null) {
				int padding = ((LayoutNode7) pf).getEffectiveLevel();
				width = Math.max(width, pf.getEndOffset() + padding);
			}
		}
		return width;
	}

	@Override
	public LayoutNode9 splitAt()
			throws Exception {
		DocumentPart v1 = firstUnplacedSelf();
		DocumentPart[] segments = createSpacers();
		for (int j = 0; j < segments.length; j++) {
			((GridSection) getLayout()).insertNode(v1, null, segments[j], true);
			v1 = segments[j];
		}
		return findNextSibling(false);
	}

	public DocumentPart[] createSpacers() {
		int sepCnt = ((CellStyle2) ((GridSection) getLayout()).getShading()).getBorderCount();
		DocumentPart segments[] = new DocumentPart[sepCnt];
		for (int j = 0; j < sepCnt; j++) {
			segments[j] = new DocumentPart();
			// segments[0] is assigned before this line runs at j = 0, so the first spacer becomes
			// its own head and every later spacer joins its group. A border count of zero yields
			// an empty array.
			segments[j].groupHead = segments[0];
		}
		return segments;
	}

	public void resetCache() {
		cachedExtent = Integer.MIN_VALUE;
	}

	public LayoutNode7 findFirstContent() {
		LayoutNode7 pf = null;
		for (DocumentPart cell = this; cell != null && (Region4) cell.getParentContainer() == (Region4) getParentContainer(); cell = (DocumentPart) cell.previousPart)
			if ((pf = (LayoutNode7) cell.getFirstChild()) != null)
				break;
		return pf;
	}

	public boolean isPaddingCandidate() throws Exception {
		if (isLastOfGroup())
			return false;
		DocumentPart cell = (DocumentPart) nextPart;
		if (cell.merged)
			return false;
		// Skips empty parts along nextPart but stops at the group head, which is then checked for
		// emptiness.
		while (cell.isEmpty() && !cell.isChainHead())
			cell = (DocumentPart) cell.nextPart;
		if (cell.isEmpty())
			return false;
		if (cell.getHead().getPartType() != 32)
			return false;
		LayoutBox d1 = (LayoutBox) cell.getHead();
		// Type 0x5565 is excluded even when it counts as a spacer.
		if ((d1.findFirstContentAfter().getType() != 0x5565
				&& ElementTypes.isSpacer(d1.findFirstContentAfter().getType()))
				|| d1.endsWithBreak())
			return true;
		return false;
	}
}
