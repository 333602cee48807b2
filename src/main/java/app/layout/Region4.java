/*
 * Lays out a region that holds a chain of DocumentPart segments, from tail (first) to head (last),
 * owned by a GridSection and bounded by optional previous and next frames. Four shape lists, for
 * its own content and for its neighbouring frames, split framed pictures into shapes and floats by
 * z-order. They are built lazily and dropped by applyAction with bit 1. getAps turns those lists
 * into a single clip. Moving segments in or out through appendChild, removeChild, insertSegment or
 * moveChildrenTo also keeps the grid's first and last block references on the right region.
 * computeOffset numbers the region, and the parity of that number drives isReversed.
 */
package app.layout;

import java.util.ArrayList;
import app.core.CloneableContent;
import app.core.GraphicsState6;
import app.core.Length;
import app.core.ListUtils;
import app.core.ComponentLocator;
import app.core.LongBits;
import app.core.MathUtil;
import app.core.UnitConverter2;

public final class Region4 extends LayoutNode9 {
	public ElementList4 extent;
	/**
	 * A null list means the list is stale: its getter rebuilds it on demand, and applyAction with
	 * bit 1 resets all four lists to null.
	 */
	public ArrayList<LayoutNode5> previousShapes;
	public ArrayList<LayoutNode5> previousFloats;
	public ArrayList<LayoutNode5> contentShapes;
	public ArrayList<LayoutNode5> contentFloats;
	
	public ElementList4 bounds;
	/**
	 * Adjacent frames bound the left and right edges. setPrevious and setNext also point the frame
	 * back at this region.
	 */
	public FrameLayout3 previous;
	public FrameLayout3 next;
	public FloatingSelector cache;
		
	/**
	 * Casts each element to Parent and appends its getAps() result, so every element of objects
	 * must be a Parent at runtime.
	 */
	public static <T> void collectShapes(ArrayList<CloneableContent> shapes, ArrayList<T> objects) throws Exception {
		for (Parent i : (ArrayList<Parent>) (ArrayList) objects) {
			ListUtils.addAndGetIndex(shapes, i.getAps());
		}
	}
	/**
	 * Clears the aps of every element so that it is rebuilt later. A null list is ignored.
	 */
	public static <T> void detachAll(Iterable<T> objects) {
		if (objects == null) return;
		for (Parent i : (Iterable<Parent>) (Iterable) objects) {
			i.setAps(null);
		}
	}
	/**
	 * Recursive. A part of type 32 is scanned directly: only framed pictures count, and each has
	 * its FloatBox rect computed first if it is not cached. Non-negative graphic counts go to
	 * contentFloats, negative ones to contentShapes. Any other part recurses into each child, and
	 * an edge-span block of type 16 is replaced by its anchor. A null anchor ends that branch at
	 * the null check.
	 */
	public static void partitionShapes(LayoutNode9 part, ArrayList<LayoutNode5> contentShapes, ArrayList<LayoutNode5> contentFloats) throws Exception {
		if (part == null) return;
		if (part.getPartType() == 32) {
			//Walk the shape list and sort framed pictures by z-order
			for (Parent shape1 = part.getTail(); shape1 != null; shape1 = shape1.getNextPart()) {
				Span2 shape = (Span2 ) (shape1);
				if (shape.isPictureWithFrame()) {
					FloatBox box = FloatBox.create(shape);
					if (!box.hasCachedRect()) {
						box.recompute();
					}
					LayoutNode5 layNode = (LayoutNode5) shape;
					if (shape.getGraphicRef().getCount() >= 0) {
						//Non-negative z-order, treat as floating
						contentFloats.add(layNode);
					} else {
						contentShapes.add(layNode);
					}
				}
			}
		} else {
			//Recurse into the child parts, following edge spans to their anchors
			for (Parent part1 = part.getTail(); part1 != null; part1 = part1.getNextPart()) {
				part = ((LayoutNode9 ) (part1));
				if (part1.getPartType() == 16) {
					if (((FlowBlock ) (part1)).isEdgeSpan()) {
						part = LayoutUtils.findAnchor(((FlowBlock ) (part1)), false);
					}
				}
				partitionShapes(part, contentShapes, contentFloats);		
			}
		}
	}
	
	@Override
	public final int getBorderWidth() throws Exception {
		// getInsets packs two ints in a long; the width subtracts the high half, and
		// getPaddingLeft returns the low half.
		return measureOffset() - (int ) ((((GridSection) getOwnerNode()).computeSpan0Width(isReversed())) >> 32);
	}
	@Override
	public final int getPaddingLeft() {
		// Uses the low 32 bits of the same packed width whose high bits getBorderWidth subtracts.
		// For example, with a high half of 120 and a low half of 30, this returns 30 and
		// getBorderWidth returns measureOffset() minus 120.
		return (int ) (((GridSection) getOwnerNode()).computeSpan0Width(isReversed()));
	}
	public final int getFrameType() {
		// getAps compares this value with 2 to set the flag passed to the Length clip.
		return ((CellStyle2) (((GridSection) getOwnerNode()).getShading())).getMarginRight();
	}
	public final int getFrameSize() {
		CellStyle2 style = (CellStyle2) (((GridSection) getOwnerNode()).getShading());
		// A landscape region, as decided by isRotated, takes the shading's padding left; otherwise
		// it takes the cell border top.
		if (isRotated()) {
			return style.getPaddingLeft();
		}
		return style.getCellBorderTop();
	}
	public final void collectSpanShapes(ArrayList<LayoutNode5> spanShapes, ArrayList<LayoutNode5> spanFloats) throws Exception {
		// An empty region contributes nothing; the anchor is the first child of the first segment.
		if (isEmpty()) return;
		
		LayoutBox5 anchor = ComponentLocator.tryCast((LayoutNode7)((DocumentPart) (getTail())).getTail(), LayoutBox5.class);
		if (anchor != null && anchor.isInFrame()) {
			//Walk the following frame paragraphs
			for (ParagraphNode node = (ParagraphNode) ((DocObject ) (((ParagraphNode ) (anchor.getOwnerNode())).getParentNode())).getFirst(); node != null; node = ((ParagraphNode ) (node.getPrevSibling()))) {
				// The loop starts at the body's first paragraph and steps with getPrevSibling.
				// Only hidden paragraphs are partitioned, and the first visible one ends the walk.
				if (!node.getParagraphProperties().isHidden()) break;
				partitionShapes(node.getFirstNode(), spanShapes, spanFloats);
			}
		}
	}
	public final void insertSegment(DocumentPart segmentToCut) throws Exception {
		getOwnerNode();
		// The cut begins at the parent link of segmentToCut. This region keeps everything up to
		// that link's firstUnplacedSelf, which becomes its new head.
		DocumentPart cutHead = segmentToCut.getParentLink();
		Parent nextCutHead = cutHead.findNextSibling(true);
		Region4 newRegion = null;
		
		nextCutHead.getParentContainer();
		
		Parent largestCut = cutHead.firstUnplacedSelf();
		
		setHead(largestCut);

		//Move the parts from the cut on into a new region
		newRegion = new Region4();
		// Everything from the next sibling of the cut to the end moves. Each part has action 3
		// applied, is reparented and has its cache reset. regionParts[0] is read, so at least one
		// part must follow the cut.
		Parent[] regionParts = getChildrenBetween(nextCutHead, null);
		for (int i = 0; i < regionParts.length; ++i) {
			DocumentPart part = ((DocumentPart ) (regionParts[i]));
			part.applyAction(3);
			part.setParent(newRegion);
			part.resetCache();
			
		}
		newRegion.setTail(regionParts[0]);
		newRegion.setHead(regionParts[regionParts.length - 1]);
		
		newRegion.setOwnerNode((GridSection) ((DocumentPart) (newRegion.getTail())).getOwnerNode());
		
		//Re-point the grids of the chain heads at their owning regions
		for (int i = 0; i < regionParts.length; ++i) {
			DocumentPart part = ((DocumentPart ) (regionParts[i]));
			if (part.isChainHead()) {
				GridSection grid = (GridSection) part.getOwnerNode();
				grid.setFirstBlock((Region4) (grid.getFirstCell().getParentContainer()));
				grid.setLastBlock((Region4) (grid.getLastCell().getParentContainer()));
				grid.clearUpdate();
			}
		}
		GridSection grid = (GridSection) ((DocumentPart) (newRegion.getTail())).getOwnerNode();
		// The new region is inserted into the grid that owns its first segment, relative to this
		// region.
		grid.insertNode(this, null, newRegion, true);
		newRegion.getOwnerNode();
		((DocumentPart) (newRegion.getTail())).getOwnerNode();
	}
	public final int computeLeftBound(boolean force) throws Exception {
		int colMargin = ((CellStyle2) (((GridSection) getOwnerNode()).getShading())).getLineHeight();
		// Starts from the shading's line height minus the span-1 width, so 1000 minus 200 gives
		// 800.
		int leftMargin = colMargin - ((GridSection) getOwnerNode()).computeSpan1Width(isReversed());
		
		// The next frame limits the left bound unless the margin on its side is exact (negative,
		// isUnset), which lets it overlap. With force, option
		// enabled and a linked frame, the cached snap position replaces the frame's edge.
		if (next != null && !((CellStyle2) (((GridSection) getOwnerNode()).getShading())).isUnset(false)) {
			//Bound by the edge of the next frame
			int nextLeft = next.getPreferredWidth();
			if (force && getContext().getDrawingState().isEnabled() && next.isLinked()) {
				nextLeft = getContext().getMutationState().secondWidth();
			}
			// Continuing the example, a next frame with preferred width 700 lowers the bound to
			// 700. A width of 900 leaves it at 800.
			leftMargin = Math.min(nextLeft, leftMargin);
		}
		return leftMargin;
	}
	public final int computeRightBound(boolean force) throws Exception {
		// Mirrors computeLeftBound but takes the maximum. For example, a span-3 width of 100 with
		// a previous frame ending at 150 gives 150.
		int rightMargin = ((GridSection) getOwnerNode()).computeSpan3Width(isReversed());
		
		if (previous != null && !((CellStyle2) (((GridSection) getOwnerNode()).getShading())).isUnset(true)) {
			//Bound by the edge of the previous frame
			int prevRight = previous.getEndPosition();
			if (force && getContext().getDrawingState().isEnabled() && previous.isLinked()) {
				prevRight = getContext().getMutationState().sumWidth();
			}
			rightMargin = Math.max(rightMargin, prevRight);
		}
		return rightMargin;
	}
	public final void setNext(FrameLayout3 newNext) {
		if (newNext != null) {
			newNext.setRegion(this);
		}
		next = newNext;
	}
	public final void setPrevious(FrameLayout3 oldPrev) {
		if (oldPrev != null) {
			oldPrev.setRegion(this);
		}
		previous = oldPrev;
	}
	public final DocumentPart[] collectSegmentsBetween(DocumentPart startAt, DocumentPart endAt) {
		// A null start means the region's tail. The walk stops at endAt inclusive, or at the first
		// segment that belongs to another region, whichever comes first.
		if (startAt == null) startAt = (DocumentPart) getTail();
		ArrayList<DocumentPart> segs = new ArrayList<DocumentPart>();
		for (; startAt != null && this == startAt.getParentContainer(); startAt = startAt.findNextSibling(true)) {
			ListUtils.addAndGetIndex(segs, startAt);
			if (startAt == endAt) break;
		}
		return segs.toArray(new DocumentPart[0]);
	}
	@Override
	public final long getOffsetToPage() throws Exception {
		return getPreferredSize();
	}
	public final void rebuildContentShapes() throws Exception {
		// Fresh lists are filled from this region's own parts and then from hidden frame
		// paragraphs, and each list is sorted by index.
		contentShapes = new ArrayList<LayoutNode5>();
		contentFloats = new ArrayList<LayoutNode5>();
		partitionShapes(this, contentShapes, contentFloats);
		collectSpanShapes(contentShapes, contentFloats);
		IndexedComparator.sortByIndex(contentShapes);
		IndexedComparator.sortByIndex(contentFloats);
	}
	public final int getIndex() {
		PageList pages = (PageList) getStory();
		// Returns the region's position in the story's region iterator, or -1 when there is no
		// story or the region is not found.
		if (pages != null && pages.getRegionIterator().moveTo(this)) {
			return pages.getRegionIterator().getIndex();
		}
		return -1;
	}
	@Override
	public final boolean isFirstInFlow() {
		return previousPart == null;
	}
	/** A region has nothing to bring up to date before it is read (Parent's plain hook), so it throws nothing. */
	@Override
	final void refresh() {
	}
	public final void rebuildPreviousShapes() throws Exception {
		previousShapes = new ArrayList<LayoutNode5>();
		previousFloats = new ArrayList<LayoutNode5>();
		// Shapes from both the previous and the next frame go into the previous lists.
		if (previous != null) partitionShapes(previous, previousShapes, previousFloats);
		if (next != null) partitionShapes(next, previousShapes, previousFloats);
		IndexedComparator.sortByIndex(previousShapes);
		IndexedComparator.sortByIndex(previousFloats);
	}
	public final ElementList4 ensureExtent(boolean create) {
		// Creates the list only when it is null and create is true. With create false, the current
		// value is returned unchanged, and it may be null.
		return (this.extent = this.extent == null && create? new ElementList4() : this.extent);
	}
	public final ElementList4 ensureBounds(boolean create) {
		return (this.bounds = this.bounds == null && create? new ElementList4() : this.bounds);
	}
	public final FloatingSelector ensureCache(boolean create) {
		return (this.cache = this.cache == null && create? new FloatingSelector(this) : this.cache);
	}

	public final FloatingSelector getCache() {
		return ensureCache(true);
	}

	/**
	 * The region continues content begun on an earlier page: its first segment is not the first
	 * one of its parent link (DocumentPart.isFirstInParent).
	 */
	public final boolean isContinuation() {
		return !isEmpty() && !((DocumentPart) getTail()).isFirstInParent();
	}

	/** The region is laid out landscape: wider than it is high. */
	public final boolean isRotated() {
		return this.width > this.height;
	}

	public final boolean canMerge() {
		// Merging requires a following region, a tail segment, and a rotated tail segment.
		if (this.nextPart == null) {
			return false;
		}
		if (this.getTail() == null) {
			return false;
		}
		if (!((DocumentPart ) (this.getTail())).isRotated()) {
			return false;
		}
		((DocumentPart ) (this.getTail())).getOwnerNode();
		getOwnerNode();
		boolean reversed = isReversed();
		int mergeType = ((CellStyle2) (((GridSection) getOwnerNode()).getShading())).getColumnSpan();
		// Merge type 3 merges only when this region is reversed, and type 4 only when it is not. A
		// type 3 or 4 that does not match returns false at the next check.
		if ((mergeType == 3) ? reversed : (mergeType == 4) && !reversed) {
			return true;
		}
		// Types 0 and 1 also need a row index and a following region with the same parity. For
		// example, offsets 4 and 6 merge, while 4 and 5 do not.
		if (mergeType != 1 && mergeType != 0) {
			return false;
		}
		if (!((CellStyle2) (((GridSection) getOwnerNode()).getShading())).hasRowIndex()) {
			return false;
		}
		return ((Region4) (this.nextPart)).isReversed() == reversed;
	}
	public final boolean isReversed() {
		// The result depends only on whether computeOffset is odd, so regions alternate as the
		// offset rises.
		return MathUtil.isOdd(computeOffset());
	}
	public final boolean hasCacheEntry() {
		return getStory() != null && getContext().getMutationState() != null && getContext().getMutationState().isInTable(this);
	}
	public final int computeOffset() {
		if (!(getOwnerNode() != null && getStory() != null)) return -1;

		int offset;
		// A column cached in the mutation state for this table region is used as it stands;
		// otherwise the offset is computed and cached below.
		if (hasCacheEntry() && getContext().getMutationState().hasColumn()) {
			offset = getContext().getMutationState().getColumn();
		} else {
			Part3Iterator1<Region4> allParts = ((PageList) getStory()).getRegionIterator();
			allParts.moveTo(this);
			int globalOffset = allParts.getIndex();
			//Climb to the outermost grid that continues the numbering
			GridSection root = (GridSection) getOwnerNode();
			// The climb stops at a grid with a row index whose numbering does not continue
			// outward. With column span 0, that is a grid whose first cell is the first child of
			// its container's first segment. With any other span, it is a grid whose parent's
			// shading cannot adopt its run.
			while (root.getParentNode() != null) {
				CellStyle2 style = (CellStyle2) root.getShading();
				if (style.hasRowIndex()) {
					if (style.getColumnSpan() == 0) {
						Parent following = root.getFirstCell();
						if (following == (LayoutNode7) ((DocumentPart) following.getParentContainer().getTail()).getTail()) {
							break;
						}
					} else if (!GridSection.canAdoptRun((CellStyle2) ((GridSection) root.getParentNode()).getShading(), style)) {
						break;
					}
				}
				root = (GridSection) root.getParentNode();
			}
			allParts.moveTo(root.getFirstBlock());
			int rootOffset = allParts.getIndex();
			CellStyle2 rootStyle = (CellStyle2) root.getShading();
			int start = rootStyle.hasRowIndex() ? rootStyle.getRowIndex() : 1;
			// The start is bumped by one when an odd start meets column span 3, or an even start
			// meets column span 4.
			if (MathUtil.isOdd(start) ? rootStyle.getColumnSpan() == 3 : rootStyle.getColumnSpan() == 4) {
				start++;
			}
			
			// For example, a start of 1 bumped to 2, a root first block at index 5 and this region
			// at index 7 give 2 + 7 - 5 = 4. If the root's first block is empty, the result is 3.
			offset = (root.getFirstBlock().isEmpty() ? start - 1 : start) + globalOffset - rootOffset;
			
			if (hasCacheEntry()) {
				getContext().getMutationState().setColumn(offset);
			}
		}
		return offset;
	}
	@Override
	public final int getPartType() {
		// partitionShapes compares part types against 32 and 16; this region reports 1.
		return 1;
	}
	public final ArrayList<LayoutNode5> getContentFloats() throws Exception {
		// The lazy getters rebuild their list whenever applyAction or the initial state left it
		// null.
		if (contentFloats == null) {
			rebuildContentShapes();
		}
		return contentFloats;
	}
	public final ArrayList<LayoutNode5> getContentShapes() throws Exception {
		if (contentShapes == null) {
			rebuildContentShapes();
		}
		return contentShapes;
	}
	public final ArrayList<LayoutNode5> getPreviousFloats() throws Exception {
		if (previousFloats == null) {
			rebuildPreviousShapes();
		}
		return previousFloats;
	}
	public final ArrayList<LayoutNode5> getPreviousShapes() throws Exception {
		if (previousShapes == null) {
			rebuildPreviousShapes();
		}
		return previousShapes;
	}
	public final DocumentPart getNextSegment() {
		// Returns the parent link of the head segment, or null when the region has no head.
		return getHead() == null? null : ((DocumentPart ) (getHead())).getParentLink();
	}
	public final int getLeftBound() throws Exception {
		return computeLeftBound(false);
	}
	public final int getRightBound() throws Exception {
		return computeRightBound(false);
	}
	public final FrameLayout3 getNext() {
		return next;
	}
	@Override
	public final CloneableContent getAps() throws Exception {
		// The clip is built once and reused until setAps(null) clears it.
		if (super.getAps() == null) {
			long size = UnitConverter2.divideFixedPairMilli(getExtent());
			Length clip = new Length(size, getFrameSize(), getFrameType() == 2);
			ArrayList<CloneableContent> shapes = new ArrayList<CloneableContent>();
		
			// Order of children: previous shapes, the previous frame, the next frame, previous
			// floats, then content shapes.
			collectShapes(shapes, getPreviousShapes());
		
			//Collect adjacent frames
			if (previous != null) {
				ListUtils.addAndGetIndex(shapes, previous.getAps());
			}
			if (next != null) {
				ListUtils.addAndGetIndex(shapes, next.getAps());
			}
			
			collectShapes(shapes, getPreviousFloats());
			collectShapes(shapes, getContentShapes());
			
			// computeAnchorBounds runs before content floats are appended, so it sees only the
			// shapes collected so far.
			LayoutBuilder.computeAnchorBounds(shapes, this);
			
			collectShapes(shapes, getContentFloats());

			SelectionState sel = LayoutBuilder.getSelectionState(this);
			if (sel != null) {
				ContourBuilder cb = new ContourBuilder(3);
				cb.reset();
				cb.addSpan(sel.getMode(), sel.getTertiaryLayout(), sel.getPrimaryLayout(), sel.getQuaternaryLayout(), sel.getSecondaryLayout());
				GraphicsState6 state = new GraphicsState6(); cb.buildInto(state);
				// The selection contour goes last when the selection's flag is set, and first
				// otherwise.
				if (sel.getFlag()) {
					ListUtils.addAndGetIndex(shapes, state);
				} else {
					shapes.add(0, state);
				}
			}
		
			shapes.forEach(clip::addChild);
			super.setAps(clip);
		}
		return super.getAps();
	}
	@Override
	public final void setAps(CloneableContent aps) {
		super.setAps(aps);
		// Clearing the clip also clears the aps of every cached shape, so the next getAps rebuilds
		// each child.
		if (aps == null) {
			detachAll(previousShapes);
			detachAll(previousFloats);
			detachAll(contentShapes);
			detachAll(contentFloats);
		}
	}
	public final FrameLayout3 getPrevious() {
		return previous;
	}
	public final ElementList4 getExtentList() {
		return ensureExtent(true);
	}
	public final long computeFrameOffset() throws Exception {
		// Only a tail whose first child is a type-8 box placed in a frame yields an offset; in
		// every other case the result is 0.
		if (!isEmpty() && ((LayoutNode7) ((DocumentPart) getTail()).getTail()).getPartType() == 8) {
			LayoutBox5 box = (LayoutBox5) (LayoutNode7) ((DocumentPart) getTail()).getTail();
			if (!box.isInFrame()) {
				return 0L;
			}
			DocObject body = (DocObject) ((ParagraphNode) box.getOwnerNode()).getParentNode();
			long origin = ((ParagraphNode) body.getFirst()).getFirstNode().getParentContainer().getOffsetToPage();
			long position = box.getOffsetToPage();
			//Offset of the frame relative to the first paragraph of its body
			return LongBits.pack((int) position - (int) origin, (int) (position >> 32) - body.getContentHeight() - (int) (origin >> 32));
		}
		return 0L;
	}
	@Override
	public final void appendChild(Parent child) throws Exception {
		child.getOwnerNode();
		
		// Action 3 includes bit 1, so the cached shape lists are dropped unless the base
		// applyAction returns true.
		applyAction(3);
		child.getParentContainer();
		
		DocumentPart descendant = (DocumentPart) (child);
		descendant.setParent(this);
		
		// The child becomes the tail when the region is empty or the child directly precedes the
		// current tail. It becomes the head under the mirror condition.
		if (getTail() == null || descendant.getNextPart() == getTail()) {
			setTail(descendant);
		}
		if (getHead() == null || descendant.getPrevPart() == getHead()) {
			setHead(descendant);
		}
		if (descendant.isChainHead()) {
			if (getTail() != null) {
				// When the first segment's owner differs from the current owner, both adjacent
				// frames are dropped before the owner is switched.
				if ((previous != null || next != null) && getOwnerNode() != ((DocumentPart) (getTail())).getOwnerNode()) {
					setPrevious(null);
					setNext(null);
				} 
				setOwnerNode(((DocumentPart) (getTail())).getOwnerNode());
			}
			
			//Register this region with the grid of the chain
			child.getOwnerNode();
			// This region becomes the grid's first block only if the child is the grid's first
			// cell. It becomes the last block only if none is set yet.
			if (((GridSection) (child.getOwnerNode())).getFirstCell() == descendant) {
				((GridSection) (child.getOwnerNode())).setFirstBlock(this);
			}
			if (((GridSection) (child.getOwnerNode())).getLastBlock() == null) {
				((GridSection) (child.getOwnerNode())).setLastBlock(this);
			}
		}
	}
	@Override
	public final void removeChild(Parent ycomp, boolean toEnd) throws Exception {
		DocumentPart cutHead, cutTail, twoAgo;
		ycomp.getParentContainer();
		applyAction(3);
		
		cutHead = ((DocumentPart ) (ycomp)).getParentLink();
		
		// Only simple groups are removed; any other child leaves the region unchanged apart from
		// the action already applied.
		if (!cutHead.isSimpleGroup()) return;
		cutTail = cutHead.findNextSibling(true);
		if (cutTail != null && ((GridSection) (cutTail.getOwnerNode())).isDirty()) {
			cutTail.applyAction(3);
		}
		// Neighbours that belong to other regions are ignored, so the head and tail never point
		// outside this region.
		if (cutTail != null && ((Region4) (cutTail.getParentContainer())) != this) {
			cutTail = null;
		}
		twoAgo = cutHead.findChainEnd();
		if (twoAgo != null && ((Region4) (twoAgo.getParentContainer())) != this) {
			twoAgo = null;
		}
		// Removing the head's link moves the head back to the previous chain end's
		// firstUnplacedSelf, or to null when that chain end is not in this region.
		if (cutHead == getNextSegment()) {
			setHead(twoAgo != null ? twoAgo.firstUnplacedSelf() : null);
		}
		if (cutHead == ((DocumentPart) (getTail()))) {
			setTail(cutTail);
		}
		if (((DocumentPart) (getTail())) != null) {
			setOwnerNode(((DocumentPart) (getTail())).getOwnerNode());
		}
		//Let the owning grid update its references to this region
		if (((GridSection) (cutHead.getOwnerNode())).getFirstBlock() == this) {
			((GridSection) (cutHead.getOwnerNode())).setFirstBlock(previousPart != null && ((GridSection) (((Region4) (previousPart)).getOwnerNode())) ==
			((GridSection) (cutHead.getOwnerNode())) ? ((Region4) (previousPart)) : null);
		}
		// The last block moves to the next region only while the grid still has a first block;
		// otherwise it becomes null.
		if (((GridSection) (cutHead.getOwnerNode())).getLastBlock() == this) {
			((GridSection) (cutHead.getOwnerNode())).setLastBlock(nextPart != null &&
			((GridSection) (cutHead.getOwnerNode())).getFirstBlock() != null ? ((Region4) (nextPart)) : null);
		}
		for (DocumentPart col : cutHead.collectGroup()) {
			col.setParent((LayoutNode9) null);
		}
		// A region left without segments removes itself from its containers.
		if (((DocumentPart) (getTail())) == null) {
			removeFromContainers();
		}
	}
	@Override
	public final boolean applyAction(int action) throws Exception {
		// A true result from the base class skips the cache reset. Bit 1 drops all four shape
		// lists; for example, action 3 drops them and action 2 does not.
		if (super.applyAction(action)) return true;
		if ((action & 1) != 0) {
			previousShapes = null;
			previousFloats = null;
			contentShapes = null;
			contentFloats = null;
		}
		return false;
	}
	@Override
	public final void moveChildrenTo(Parent target, LayoutNode9 arr) throws Exception {
		DocumentPart segment = (DocumentPart ) (target);
		// A temporary segment moves every child into a new twin region inserted into the owning
		// grid. Any other segment is cut out through insertSegment.
		if (segment.isTemporary()) {
			//Move all content to a twin region inserted into the grid
			Region4 twin = new Region4();
			((GridSection) getOwnerNode()).insertNode(this, previousPart, twin, true);
			
			Parent[] regionChildren = getChildrenBetween(null, null);
			for (int i = 0; i < regionChildren.length; i++) {
				((DocumentPart) (regionChildren[i])).setParent(twin);
			}
			//Update grid references
			for (int i = 0; i < regionChildren.length; i++) {
				GridSection grid = (GridSection) (((DocumentPart) (regionChildren[i])).getOwnerNode());
				if (grid.getLastBlock() == this) {
					grid.setLastBlock(twin);
				}
				// Last blocks always move to the twin. First blocks move only for grids other than
				// this region's own owner.
				if (grid != getOwnerNode()) {
					if (grid.getFirstBlock() == this) {
						grid.setFirstBlock(twin);
					}
				}
			}
			// regionChildren[0] is read, so this region must hold at least one child. This region
			// is then emptied.
			twin.setTail(regionChildren[0]);
			twin.setHead(regionChildren[regionChildren.length - 1]);
			
			setTail(null);
			setHead(null);
		} else {
			insertSegment(segment);
		}
	}
}
