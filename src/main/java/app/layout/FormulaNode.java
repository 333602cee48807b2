/*
 * Works out the width metrics of a type-16 node that sits in a ParagraphNode row of a DocObject,
 * and where it falls in that DocObject's column grid. getMetrics builds a Spacing once from the
 * child paragraphs (type 32) and nested DocObjects (type 4), and caches it until detachMetrics
 * clears it; insertAt, onChildAdded and setShading all clear it first. getIndex finds the node's
 * grid column, and getOffsetWidth sums the column widths it spans, cached in cachedOffset until
 * resetCachedOffset. prevSibling2 and nextSibling2 link nodes into merge chains. firstChild and
 * lastChild hold a separate list of FlowBlock containers that resolveContainer hands out.
 */
package app.layout;

public class FormulaNode extends NodeList4 {

	/**
	 * For the last child, the width comes from the row's grid offset. For any other node it is
	 * getTotalWidth of the node after it, so the value adds up the offset widths of all later
	 * nodes plus the last node's grid part.
	 */
	public final int getLeadingWidth() throws Exception {
		if (isLastChild()) {
			ParagraphNode ttb = (ParagraphNode) getParentNode();
			// The offset is negated, so a row grid offset of 2 gives gridAfter -2, and -1 gives 1.
			int gridAfter = -((ParagraphNode) getParentNode()).getParagraphProperties().getGridOffset();

			if (0 == gridAfter) {
				return 0;
			}

			// A nonzero row kind contributes nothing unless isNextDifferentContainer is true.
			boolean splittable = 0 != ttb.getParagraphProperties().getKind() && !ttb.isNextDifferentContainer();
			if (splittable) {
				return 0;
			}

			int[] widths = ((DocObject) ttb.getParentNode()).computeColumnWidths();
			// A negative gridAfter sums the first columns: gridAfter -2 adds widths[0] and
			// widths[1]. A positive one sums the last columns: gridAfter 1 with five columns adds
			// only widths[4].
			int indexFrom = (gridAfter < 0) ? 0 : (widths.length - gridAfter);
			int indexTo = (gridAfter < 0) ? -gridAfter : widths.length;
			int cellPosition = 0;
			for (int idx = indexFrom; idx < indexTo; idx++) {
				cellPosition += widths[idx];
			}
			return cellPosition;

		} else {
			return ((FormulaNode) getNextSibling()).getTotalWidth();
		}

	}

	/**
	 * Calling getMetrics first makes sure the cache exists. A negative padding counts as 0.
	 * Spacing only ever grows to padding plus getLeftInset, and trailing is then raised so it
	 * stays at least as large as spacing.
	 */
	public final void extendBounds(int padding) throws Exception {
		getMetrics();
		int left = Math.max(0, padding) + getLeftInset();
		getMetrics().setSpacing(Math.max(getMetrics().getSpacing(), left));
		getMetrics().setTrailing(Math.max(getMetrics().getTrailing(), getMetrics().getSpacing()));
	}

	/**
	 * Stores the link that isCollapsed, getPositionType and getFirstSibling follow. The value null
	 * ends the chain at this node.
	 */
	public final void setPrevSibling(FormulaNode value) {
		if (value != null) {
			if (value.getLineWidth() == getLineWidth()) {
				int i1 = value.getIndex();
				int i2 = getIndex();
			}
		}

		prevSibling2 = value;
	}

	public final void setNextSibling(FormulaNode value) {
		if (value != null) {
			if (value.getLineWidth() == getLineWidth()) {
				int i1 = value.getIndex();
				int i2 = getIndex();
			}
		}

		nextSibling2 = value;
	}

	/**
	 * Takes the larger of spacing plus right inset and half the sum of borders 1 and 2, then
	 * divides by 50 with integer division. For example, spacing 100 and inset 100 give 200,
	 * borders 40 and 60 give 50, and the result is 200 / 50 = 4.
	 */
	public final int getLeftInset() {
		return Math.max(((TextBoxSettings) getShading()).getSpacing() + ((TextBoxSettings) getShading()).getRightInset(),
				(((TextBoxSettings) getShading()).getParser().getBorder(1).computeWidth() + ((TextBoxSettings) getShading()).getParser().getBorder(2).computeWidth())
						/ 2)
				/ 50;
	}

	/**
	 * Left uses border side 2 and getRightIndex uses side 1. isRightToLeft swaps the two.
	 */
	public final int getLeftIndex() {
		return TableLayout.getBorderSize(this, !isRightToLeft() ? 2 : 1);
	}

	// Finds the container of the nearest preceding node that lies inside this cell.
	@Override
	public final LayoutNode9 resolveContainer(Parent from) throws Exception {
		Parent node = from;
		FormulaNode parent = this;

		node.getOwnerNode();
		getParentNode();
		// Part type 16 is handed up to the row's resolveContainer.
		if (16 == node.getPartType()) {
			return ((ParagraphNode) parent.getParentNode()).resolveContainer(from);
		}

		// An empty container list is filled with a new FlowBlock on demand, so callers always get
		// a container back.
		if (parent.firstChild == null) {
			parent.insertNode(null, null, new FlowBlock(), true);
			return (LayoutNode9) parent.firstChild;
		}

		if (parent.firstChild == parent.lastChild) {
			return (LayoutNode9) parent.firstChild;
		}

		// Walks back from the given node. A node whose owner chain reaches this one but has no
		// parent container is skipped. The first node outside this one stops the search, and the
		// first container then serves as the fallback.
		while (null != (node = ((LayoutNode7) node).findPreviousSibling())) {
			boolean parentFound = false;
			for (LayoutNode4 p = node.getOwnerNode(); p != null; p = p.getParentNode()) {
				if (p == parent) {
					parentFound = true;
					break;
				}
			}

			if (parentFound) {
				if (node.getParentContainer() != null) {
					return node.getParentContainer();
				}
			} else {
				break;
			}

		}

		return (LayoutNode9) parent.firstChild;
	}

	public final int getRightIndex() {
		return TableLayout.getBorderSize(this, isRightToLeft() ? 2 : 1);
	}

	@Override
	public final void setFirstChild(Parent value) {
		firstChild = value;
	}

	public FormulaNode prevSibling2;
	public FormulaNode nextSibling2;

	public final BreakElement getOwnerTable() {
		return ((ContainerNode4) getLast()).getBreakElement();
	}

	public final boolean isRightToLeft() {
		return ((DocObject) ((ParagraphNode) getParentNode()).getParentNode()).isHiddenByProperties();
	}

	public Parent firstChild;
	public Parent lastChild;

	public Spacing metrics;

	/**
	 * The cache stays in place while the node has no row or the row has no DocObject. Otherwise
	 * the DocObject is told about the change so it can lay out again.
	 */
	public final void detachMetrics() {
		if (getParentNode() != null && getParentNode().getParentNode() != null) {
			metrics = null;
			((DocObject) ((ParagraphNode) getParentNode()).getParentNode()).notifyChanged(this);
		}
	}

	@Override
	public final void setLastChild(Parent value) {
		lastChild = value;
	}

	/**
	 * A vertically merged cell that continues the one above it (it has a previous merge link):
	 * its content is laid out in the first cell of the merge, so its own block holds no layout.
	 */
	public final boolean isCollapsed() {
		return prevSibling2 != null;
	}

	/**
	 * The cell's start inset is the larger of half its border and its spacing when the table's
	 * borders collapse (the document's layout options); otherwise it is the block's padding.
	 */
	public final boolean usesBorderInset() {
		return ((DocObject) ((ParagraphNode) getParentNode()).getParentNode()).getSettings().isBorderCollapse();
	}

	/** The cell's first paragraph (type 32) in NodeList4 order, or null when it holds none. */
	public final ContainerNode4 getFormulaLayout() {
		for (LayoutNode4 child = getFirst(); child != null; child = child.getPrevSibling()) {
			if (child.getNodeType() == 32) {
				return (ContainerNode4) child;
			}
		}
		return null;
	}

	/** The nesting level of the cell: 0 in a top-level table, one more for each table around it. */
	public final int getLevel() {
		int level = 0;
		for (LayoutNode4 node = ((ParagraphNode) getParentNode()).getParentNode().getParentNode(); node != null; node = node.getParentNode()) {
			if (node.getNodeType() == 16) {
				level++;
			}
		}
		return level;
	}

	/**
	 * The first child never uses block layout. Other nodes use it unless their shading height is 0
	 * or 4.
	 */
	public final boolean isBlockLayout() {
		if (isFirstChild()) {
			return false;
		}

		int height = ((TextBoxSettings) getShading()).getHeight();

		return height != 0 && height != 4;
	}

	public final int getLowerBound() throws Exception {
		return getMetrics().getTrailing();
	}

	@Override
	public final void onChildAdded(LayoutNode4 lastChild) throws Exception {
		detachMetrics();
		super.onChildAdded(lastChild);
	}

	public final int getUpperBound() throws Exception {
		return getMetrics().getSpacing();
	}

	/**
	 * metrics is assigned before it is filled in, so the many getMetrics() calls below return that
	 * same object and do not rebuild it.
	 */
	public final Spacing getMetrics() throws Exception {
		if (metrics == null) {
			metrics = new Spacing();
			// Children only count when the DocObject's properties are enabled and the shading is
			// not dirty. Otherwise only the floor below applies.
			if (((DocObject) ((ParagraphNode) getParentNode()).getParentNode()).getProperties().isEnabled() && !((TextBoxSettings) getShading()).isDirty()) {
				int margin = getLeftInset();

				getMetrics().setMinimum(margin);

				for (LayoutNode4 child = getFirst(); child != null; child = child.getPrevSibling()) {
					int type = child.getNodeType();
					switch (type) {
					case 32:
						ContainerNode4 para = (ContainerNode4) child;
						// Block layout stacks paragraph edges. The first one sets both values to
						// margin plus its edge, and each later one adds its edge to trailing.
						if (isBlockLayout()) {
							if (child == getFirst()) {
								getMetrics().setTrailing(margin + para.getEdge());
								getMetrics().setSpacing(getMetrics().getTrailing());
							} else {
								getMetrics().setTrailing(getMetrics().getTrailing() + para.getEdge());
							}
						} else {
							// Flow layout takes the widest child. With margin 4 and paragraphs of
							// min/max edges 100/300 and 150/250, spacing becomes 154 and trailing
							// 304.
							getMetrics().setSpacing(Math.max(getMetrics().getSpacing(), para.getMinEdge() + margin));
							getMetrics().setTrailing(Math.max(getMetrics().getTrailing(), para.getMaxEdge() + margin));
						}
						break;

					case 4:
						DocObject frame = (DocObject) child;

						// The indent of a nested table only counts outside block layout.
						if (isBlockLayout()) {
							if (child == getFirst()) {
								getMetrics().setSpacing(margin + ((ParagraphNode) frame.getFirst()).getFirstChild().measureSize());
								getMetrics().setTrailing(child.getPrevSibling() != null ? margin + ((ParagraphNode) frame.getFirst()).computeLength() : getMetrics().getSpacing());
							} else {
								getMetrics().setTrailing(getMetrics().getTrailing() + ((ParagraphNode) frame.getFirst()).computeLength());
							}
						} else {
							int tableIndent = -frame.getProperties().getFontSize();
							getMetrics().setMinimum(Math.max(getMetrics().getMinimum(), tableIndent + frame.getMinWidth()));
							getMetrics().setSpacing(Math.max(getMetrics().getSpacing(), tableIndent + frame.getPreferredWidth()));
							getMetrics().setTrailing(Math.max(getMetrics().getTrailing(), tableIndent + frame.getMaxWidth()));
						}
						break;
					}
				}

			}

			// Floor: leading is at least getLeftInset plus 6. With inset 4 and minimum 0 it is 10,
			// and spacing and trailing are raised to at least that.
			getMetrics().setLeading(Math.max(getLeftInset() + 6, getMetrics().getMinimum()));
			getMetrics().setSpacing(Math.max(getMetrics().getSpacing(), getMetrics().getLeading()));
			getMetrics().setTrailing(Math.max(getMetrics().getTrailing(), getMetrics().getSpacing()));

			// Don't allow metrics to be too large.
			getMetrics().setMinimum(Math.min(getMetrics().getMinimum(), 31680));
			getMetrics().setLeading(Math.min(getMetrics().getLeading(), 31680));
			getMetrics().setSpacing(Math.min(getMetrics().getSpacing(), 31680));
			getMetrics().setTrailing(Math.min(getMetrics().getTrailing(), 31680));
		}
		return metrics;
	}

	/**
	 * Looks up the node at the same grid index in the row that getNextSibling returns for this
	 * row. It gives null when there is no such row. getNextInRow does the same with
	 * getPrevSibling.
	 */
	public final FormulaNode getPrevInRow() {
		getParentNode();

		if ((ParagraphNode) ((ParagraphNode) getParentNode()).getNextSibling() == null) {
			return null;
		}

		return ((ParagraphNode) ((ParagraphNode) getParentNode()).getNextSibling()).findRunAt(getIndex());
	}

	public final FormulaNode getNextInRow() {
		getParentNode();

		if ((ParagraphNode) ((ParagraphNode) getParentNode()).getPrevSibling() == null) {
			return null;
		}

		return ((ParagraphNode) ((ParagraphNode) getParentNode()).getPrevSibling()).findRunAt(getIndex());
	}

	/**
	 * Integer.MIN_VALUE marks the offset as not computed. detachMetrics does not reset it, so a
	 * change to the column widths needs this call.
	 */
	public final void resetCachedOffset() {
		cachedOffset = Integer.MIN_VALUE;
	}

	/**
	 * The detach only happens once a parent exists, because detachMetrics reaches through the
	 * parent.
	 */
	@Override
	public final void setShading(HashedValue settings) throws Exception {
		if ((ParagraphNode) getParentNode() != null) {
			detachMetrics();
		}

		super.setShading(settings);
	}

	/**
	 * Follows prevSibling2 to the start of the merge chain, and getLastSibling follows
	 * nextSibling2 to its end.
	 */
	public final FormulaNode getFirstSibling() {
		FormulaNode firstSibling = this;
		while (firstSibling.getPreviousSibling() != null) {
			firstSibling = firstSibling.getPreviousSibling();
		}

		return firstSibling;
	}

	@Override
	public final void insertAt(LayoutNode4 oldNode, LayoutNode4 newNode, LayoutNode4 refNode) throws Exception {
		detachMetrics();
		super.insertAt(oldNode, newNode, refNode);
	}

	public final FormulaNode getLastSibling() {
		FormulaNode lastSibling = this;
		while (lastSibling.getNextSibling2() != null) {
			lastSibling = lastSibling.getNextSibling2();
		}

		return lastSibling;
	}

	/**
	 * Returns 0 with no links, 1 at the end of a chain (previous link only), 3 at its start (next
	 * link only) and 2 in the middle.
	 */
	public final int getPositionType() {
		if (nextSibling2 == null) {
			return (prevSibling2 == null) ? 0 : 1;
		} else if (prevSibling2 == null) {
			return 3;
		} else {
			return 2;
		}
	}

	/**
	 * Starts from the row's grid offset. The last child returns it as is. Any other node adds the
	 * line widths of the siblings walked from getFirst until it reaches this one: offset 1 with
	 * earlier widths 2 and 1 gives 4.
	 */
	public final int getIndex() {
		getParentNode();
		int index = ((ParagraphNode) getParentNode()).getParagraphProperties().getGridOffset();

		if (isLastChild()) {
			return index;
		}

		for (LayoutNode4 sib = (FormulaNode) ((ParagraphNode) getParentNode()).getFirst(); sib != null && this != sib; sib = sib.getPrevSibling()) {
			index += ((FormulaNode) sib).getLineWidth();
		}
		return index;
	}

	public final FormulaNode getPreviousSibling() {
		return prevSibling2;
	}

	public final FormulaNode getNextSibling2() {
		return nextSibling2;
	}

	public final FlowBlock getFirstChildParams() {
		return (FlowBlock) firstChild;
	}

	public final FlowBlock getChildParams() {
		return (FlowBlock) firstChild;
	}

	/**
	 * The span is the shading width when the DocObject breaks the page, and the shading margin
	 * otherwise.
	 */
	public final int getLineWidth() {
		return ((DocObject) ((ParagraphNode) getParentNode()).getParentNode()).breaksPage() ? ((TextBoxSettings) getShading()).getWidth() : ((TextBoxSettings) getShading()).getMargin();
	}

	/**
	 * Calls super.setShading directly with a copy, so this class's setShading, and its
	 * detachMetrics, is skipped.
	 */
	public final void layoutAsBlock() throws Exception {
		super.setShading(TextBoxSettings.copy((TextBoxSettings) getShading()));
	}

	public final int getTotalWidth() throws Exception {
		return getLeadingWidth() + getOffsetWidth();
	}

	/**
	 * A node without a previous sibling has offset 0. Otherwise it sums getLineWidth columns from
	 * getIndex and stops at the array end. With widths {100, 200, 300}, index 1 and span 2 give
	 * 500, while index 2 and span 2 give only 300.
	 */
	public final int getOffsetWidth() throws Exception {
		if (Integer.MIN_VALUE == cachedOffset) {
			FormulaNode lt = (FormulaNode) getPrevSibling();
			int cellPosition = 0;

			if (lt != null) {
				getParentNode();
				((ParagraphNode) getParentNode()).getParentNode();
				((ParagraphNode) getParentNode()).getParentNode();
				int index = getIndex();
				int[] widths = ((DocObject) ((ParagraphNode) getParentNode()).getParentNode()).computeColumnWidths();

				int count = getLineWidth();
				for (int idx = 0; idx < count; idx++) {
					int temp = index + idx;
					if (temp >= widths.length)
						break;
					cellPosition += widths[temp];
				}
			}

			cachedOffset = cellPosition;
		}

		return cachedOffset;
	}

	public int cachedOffset = Integer.MIN_VALUE;

	@Override
	public final LayoutNode4 createFirstChild() throws Exception {
		FormulaNode fb = new FormulaNode();
		// The new node has no parent yet, so its setShading skips detachMetrics.
		fb.setShading(getShading());
		return fb;
	}

	@Override
	public final Parent getFirstChild() {
		return firstChild;
	}

	@Override
	public final Parent getLastChild() {
		return lastChild;
	}

	@Override
	public final void applyLayoutRules() throws Exception {
		// Each block is first removed from its own parent container. The loop ends only because
		// unlink moves firstChild on.
		while (firstChild != null) {
			firstChild.getParentContainer().removeChild(firstChild, true);
			unlink(firstChild);
		}
		super.applyLayoutRules();
	}

	@Override
	public final int getNodeType() {
		return 16;
	}
}
