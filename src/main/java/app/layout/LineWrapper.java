/*
 * Lays out a float box over a run of LayoutBox5 nodes and trims that run to the room its region
 * allows. measureSelf computes the box: a horizontal start from alignment and a LabelPosition,
 * then an indent from the font size. It then calls layoutAt, which may shorten the run through
 * fitToWidth or mark the box pending. When fitToWidth cuts the run, the next node still owned by
 * the same box gets its own wrapper from createFrom, so one long run becomes a chain of wrappers.
 * The last node, the pending flag and the lazily built cache are state shared across calls.
 */
package app.layout;

import app.core.UnitConverter2;

/**
 * Float box covering a run of LayoutBox5 nodes inside one DocObject, from getNode() to
 * getLastNode(); layout can move the last node back to make the run shorter.
 */
public final class LineWrapper extends FloatBox {
    public static int spanLimit = UnitConverter2.toMilli(17.999);
    public static int halfFactor = UnitConverter2.toMilli(0.5);
    public static int quarterFactor = UnitConverter2.toMilli(0.75);
    public LabelPosition cache;

    /**
     * A null ra1 starts the run at the first child of dir's first paragraph, and a null ra2 ends
     * it at the last child of dir's last paragraph.
     */
    public LineWrapper(DocObject dir, LayoutBox5 ra1, LayoutBox5 ra2) {
        super(dir, dir.getProperties().getDecoration(), ra1 == null ? ((ParagraphNode) dir.getFirst()).getFirstChild() : ra1, ra2 == null ? ((ParagraphNode) dir.getLast()).getLastChild() : ra2);
        markFlaggedIfFree();
    }

    /**
     * Yields null for a node whose FloaterHelper position kind is 0 or more, so only negative
     * kinds start a wrapper; such a node must be a LayoutBox5.
     */
    public static LineWrapper createFrom(LayoutNode7 node) {
        if (FloaterHelper.getPositionKind(node) >= 0) {
            return null;
        }
        LayoutBox5 ra1 = (LayoutBox5) node;
        // The run ends at the owner's last node when that node sits under the same grandparent as
        // ra1; otherwise it ends at the block node of that grandparent's end node.
        LayoutBox5 ra2 = (DocObject) ((ParagraphNode) ra1.getOwnerNode()).getParentNode() == ra1.getCurrentOwner().getLastNode().getOwnerNode().getParentNode()
                ? (LayoutBox5) ra1.getCurrentOwner().getLastNode()
                : ((ParagraphNode) ((DocObject) ((ParagraphNode) ra1.getOwnerNode()).getParentNode()).getLast()).getLastNode();
        return new LineWrapper((DocObject) ((ParagraphNode) ra1.getOwnerNode()).getParentNode(), ra1, ra2);
    }

    /**
     * Adds up measureSize along siblings from the first node until one would pass the limit; a
     * negative region counts as 0. With limit 100 and sizes 40, 50, 30, used reaches 90 and the 30
     * node overflows with 10 left. Results 5 or 6 end the run at the 50 node; other results end it
     * at the 30 node. Returns false only when nothing stays, e.g. the first node overflows with 5
     * or 6, which leaves the last node unchanged.
     */
    public final boolean fitToWidth(int region) throws Exception {
        int limit = Math.max(region, 0);
        LayoutBox5 ra = (LayoutBox5) getNode();
        LayoutBox5 previous = null;
        int used = 0;
        while (true) {
            if (ra == null) {
                ra = previous;
                break;
            }
            if (ra.measureSize() + used > limit) {
                int kind = NumberingCalculator.computeNumberingType(ra, limit - used, true);
                // these results move the break back to the previous node
                if (kind == 5 || kind == 6) {
                    ra = previous;
                }
                if (ra != null) {
                    setLastNode(ra);
                    // Splitting the run: a following node owned by the same box is handed a new
                    // wrapper from createFrom, which may be null.
                    LayoutBox5 next = ra.getSiblingWrapper();
                    if (next != null && next.getCurrentOwner() == ra.getCurrentOwner()) {
                        next.setOwner(createFrom(next));
                    }
                }
                break;
            }
            used += ra.measureSize();
            if (ra == getLastNode()) {
                break;
            }
            LayoutBox5 following = ra.getSiblingWrapper();
            previous = ra;
            ra = following;
        }
        return ra != null;
    }

    /**
     * True when position lies before the leading width from computeIntrinsic. Nodes without a
     * style kind, boxes that are not float-anchored, sections whose shading has several borders,
     * and style kind 2 never wrap.
     */
    public final boolean shouldWrap(int position) throws Exception {
        if (!((LayoutBox5) getNode()).getStyle().hasKind()) {
            return false;
        }
        if (!isFloatAnchored()) {
            return false;
        }
        if (((CellStyle2) ((GridSection) ((DocumentPart) getNode().findPartOfType(2)).getLayout()).getShading()).getBorderCount() > 1) {
            return false;
        }
        if (getStyleProps().getKind() == 2) {
            return false;
        }
        int leadingWidth = computeIntrinsic();
        // A non-block run that ends its DocObject needs no wrap when the left bound less the
        // leading width is at least the run's height.
        if (!isBlockLevel()) {
            LayoutBox5 ra = (LayoutBox5) getLastNode();
            if (ra == ((ParagraphNode) ((DocObject) ((ParagraphNode) ra.getOwnerNode()).getParentNode()).getLast()).getLastNode()) {
                Region4 region = (Region4) getOwner();
                int height = getLastNode().getEndOffset() - getNode().getPreferredHeight();
                if (region.computeLeftBound(false) - leadingWidth >= height) {
                    return false;
                }
            }
        }
        return position < leadingWidth;
    }

    public final LabelPosition getCache() {
        if (cache == null) {
            cache = new LabelPosition(this, getDisplayKind());
        }
        return cache;
    }

    /**
     * Drops the cache along with the base state, so the next getCache picks up the current display
     * kind.
     */
    @Override
    public final void reset() {
        super.reset();
        cache = null;
    }

    public final boolean isBreakable() {
        return ((LayoutBox5) getNode()).isRootOfContext();
    }

    public final boolean hasAlternateFlow() {
        return ((DocObject) getSource()).getStyle().getMode() == 1;
    }

    /**
     * Does nothing without a cached rect. Otherwise it keeps the rect's x, y and width and sets
     * its height to the run's current span, reflecting any setLastNode since.
     */
    public final void queueBreak() throws Exception {
        if (!hasCachedRect()) {
            return;
        }
        setCachedRect(new Region3(getCachedRect().getX(), getCachedRect().getY(), getCachedRect().getWidth(), getLastNode().getEndOffset() - getNode().getPreferredHeight()));
    }

    /**
     * False when the owner is locked, when the paragraph properties have kind 2, or when the
     * section shading has more than one border and the box is not block-level.
     */
    public final boolean canExpand() {
        if (getOwner().isLocked()) {
            return false;
        }
        if (((ParagraphNode) getNode().getOwnerNode()).getParagraphProperties().getKind() == 2) {
            return false;
        }
        return !(((CellStyle2) ((GridSection) getNode().findSection().getOwnerNode()).getShading()).getBorderCount() > 1 && !isBlockLevel());
    }

    /**
     * The vertical span of the run in its block: from the first node's offset to the last node's
     * end (offset + size), the height layoutAt returns.
     */
    public IntRange2 getRange() throws Exception {
        return new IntRange2(getNode().getPreferredHeight(), getLastNode().getEndOffset());
    }

    /**
     * How the label offsets of the table are taken (LabelPosition): positionMode 1 aligns the
     * label at the end, which then adds leadingOffset (left alignment) or takes off
     * trailingOffset (right alignment). 0 and no offsets unless set.
     */
    public int positionMode;
    public int leadingOffset;
    public int trailingOffset;

    public final int getPositionMode() {
        return positionMode;
    }

    public final int getLeadingOffset() {
        return leadingOffset;
    }

    public final int getTrailingOffset() {
        return trailingOffset;
    }

    public final boolean hasPendingEnd() {
        return getNode().getOwnerNode().findClosing(getNode()) != null;
    }

    /**
     * Block-level or non-anchored boxes return height untouched. Otherwise the run is cut to the
     * room below top: kept as its first node alone, trimmed by fitToWidth, or flagged pending. The
     * result is the span from the first node's offset to the last node's end; e.g. first offset
     * 200 and last node offset 260 with size 20 give 80.
     */
    public final int layoutAt(int height, int leading, int top) throws Exception {
        if (isBlockLevel()) {
            return height;
        }
        if (!isFloatAnchored()) {
            return height;
        }
        Region4 region = (Region4) getOwner();
        boolean canExpand = canExpand();
        boolean breakable = isBreakable();
        boolean useEnd = breakable && getStyleProps().getKind() != 2;
        int end;
        // The region's end position is used only for a breakable box with style kind other than 2
        // that cannot expand; every other case measures to the left bound.
        if (!canExpand && useEnd) {
            end = region.getEndPosition();
        } else {
            end = region.computeLeftBound(false);
        }
        int available = end - top;
        int afterLeading = end - leading;
        LayoutBox5 ra = (LayoutBox5) getNode();
        boolean keepFirst;
        // keepFirst needs three things: the first node fits after leading, the larger of its
        // minimum and the paragraph level (0 for kind 2) exceeds the room after top, and the box
        // can expand or holds one node. E.g. end 300, leading 100, top 150, size 80, level 200:
        // 200 >= 80 and 200 > 150, so the run shrinks to its first node.
        if (!ra.getStyle().hasKind()) {
            ParagraphProperties3 paragraphProperties = ((ParagraphNode) ra.getOwnerNode()).getParagraphProperties();
            int minimum = paragraphProperties.getKind() == 2 ? 0 : paragraphProperties.getLevel();
            int max = Math.max(ra.getMinimum(), minimum);
            boolean fits = afterLeading >= ra.measureSize();
            boolean overflows = max > available;
            boolean single = canExpand() || getNode() == getLastNode();
            keepFirst = fits && overflows && single;
        } else {
            keepFirst = false;
        }
        if (keepFirst) {
            setLastNode(getNode());
        } else if (canExpand && available >= 0) {
            boolean fitted = fitToWidth(available);
            setHasPending(!fitted && getStyleProps().getKind() == 2);
        } else {
            setHasPending(available < height);
        }
        return getLastNode().getPreferredHeight() + getLastNode().measureSize() - getNode().getPreferredHeight();
    }

    @Override
    public final int getMaxWidth() {
        return spanLimit;
    }

    @Override
    public final int getFloatType() {
        return 21595;
    }

    /**
     * Builds the region in this order: width from the source's summed widths, x from alignment
     * plus the indent, height from layoutAt, which may shorten the run, and y from getOffsetFor or
     * the owner.
     */
    @Override
    public final Region3 measureSelf() throws Exception {
        int f = LayoutMath.sumWidths((DocObject) getSource());
        int start;
        if (isBlockLevel()) {
            start = getAlignedEndFor(f);
        } else {
            int q = computeSide(f, 0);
            isBlockLevel();
            // This LabelPosition lives on the DocObject, is created on first use, and is separate
            // from this wrapper's cache field.
            if (((DocObject) getSource()).getDocumentBox() == null) {
                ((DocObject) getSource()).setDocumentBox(new LabelPosition(this, getDisplayKind()));
            }
            LabelPosition labelPosition = ((DocObject) getSource()).getDocumentBox();
            start = q + labelPosition.getStartOffset();
            int shift = ((DocObject) getSource()).isHiddenByProperties() ? 0 : -labelPosition.getPosition();
            int limit = f - labelPosition.getEndOffset();
            // Alignment 3 passes start to FloatBox.constrain with the label-adjusted limit and the
            // block's inner width. Alignments 0 and 1 move start back by the label position,
            // unless the source is hidden.
            if (getStyleProps().getAlignment() == 3) {
                start = FloatBox.constrain(start, limit, getBlockNode().getInnerWidth());
            } else if (getStyleProps().getAlignment() == 1 || getStyleProps().getAlignment() == 0) {
                start = start + shift;
            }
        }
        int indent;
        // The indent is the font size, halved for display kind 2 and dropped for kind 3; a source
        // with a style kind or hidden by properties gets 0. Font size 24 with display kind 2 gives
        // 12.
        if (!((DocObject) getSource()).getStyle().hasKind() && !((DocObject) getSource()).isHiddenByProperties()) {
            indent = ((DocObject) getSource()).getProperties().getFontSize();
            int displayKind = getDisplayKind();
            if (displayKind == 2) {
                indent /= 2;
            } else if (displayKind == 3) {
                indent = 0;
            }
        } else {
            indent = 0;
        }
        int x = start + indent;
        int height = getLastNode().getEndOffset() - getNode().getPreferredHeight();
        setHasPending(false);
        if (!isBlockLevel()) {
            int leading;
            int top;
            if (isBreakable()) {
                leading = computeIntrinsic();
                // For style kind 2, top is the format indent plus leading, and a pending end
                // clamps a negative indent to 0. Indent -5 with leading 100 gives top 100 with a
                // pending end and 95 without one.
                if (getStyleProps().getKind() == 2) {
                    int formatIndent = getStyleProps().getIndent();
                    top = (hasPendingEnd() ? Math.max(0, formatIndent) : formatIndent) + leading;
                } else {
                    top = leading;
                }
            } else {
                leading = ((Region4) getOwner()).computeRightBound(false);
                top = leading;
            }
            height = layoutAt(height, leading, top);
        }
        int y;
        if (isBreakable()) {
            y = getOffsetFor(height);
            if (!isBlockLevel() && ((DocObject) getSource()).getStyle().hasKind() && getStyleProps().getKind() != 2) {
                layoutAt(height, computeIntrinsic(), y);
            }
        } else if (getOwner().getPartType() == 1) {
            y = ((Region4) getOwner()).computeRightBound(false);
        } else {
            y = getOwner().getPaddingTop();
        }
        int finalHeight = getLastNode().getEndOffset() - getNode().getPreferredHeight();
        Region3 region3 = new Region3(x, y, f, finalHeight);
        Region3 adjusted = applyOffset(region3);
        // If applyOffset moved the box vertically and layout is incomplete, the run is laid out
        // again from the new y with leading 0, and the height is replaced when it changed.
        if (!isLayoutComplete() && region3.getY() != adjusted.getY()) {
            int newHeight = layoutAt(finalHeight, 0, adjusted.getY());
            if (finalHeight != newHeight) {
                adjusted = new Region3(adjusted.getX(), adjusted.getY(), adjusted.getWidth(), newHeight);
            }
        }
        return adjusted;
    }

    /**
     * Replaces the base height with the section's right bound only for a non-fixed source in the
     * primary flow whose style has a kind while the style props have kind 2.
     */
    @Override
    public final int getHeightValue() throws Exception {
        int base = super.getHeightValue();
        boolean primaryFlow = !hasAlternateFlow();
        boolean anchored = ((DocObject) getSource()).getStyle().hasKind() && getStyleProps().getKind() == 2;
        if (!primaryFlow || !anchored) {
            return base;
        }
        if (((DocObject) getSource()).isFixed()) {
            return base;
        }
        return getNode().findSection().getRightBound();
    }

    /**
     * Grows the region by the cache's start and end offsets on the sides, the right indent above
     * and the bottom margin below. (100, 50, 200, 30) with offsets 10 and 5, indent 4 and margin 6
     * becomes (90, 46, 215, 40).
     */
    @Override
    public final Region3 measureWith(Region3 region3) {
        int left = getCache().getStartOffset();
        int right = getCache().getEndOffset();
        int top = getStyleProps().getRightIndent();
        return new Region3(region3.getX() - left, region3.getY() - top, region3.getWidth() + left + right, region3.getHeight() + top + getStyleProps().getBottomMargin());
    }

    /**
     * False only when the source uses the alternate flow and the style kind is 2.
     */
    @Override
    public final boolean isReplaced() {
        return !hasAlternateFlow() || getStyleProps().getKind() != 2;
    }

    /**
     * Returns 0 until both the first node and its container are measured. After that it returns
     * the end offset of the nearest earlier node that is not specially positioned, plus the
     * margin.
     */
    @Override
    public final int computeIntrinsic() throws Exception {
        LayoutBox5 ra = (LayoutBox5) getNode();
        int margin = 0;
        if (ra.isMeasured() && ra.getParentContainer().isMeasured()) {
            if (!isBlockLevel()) {
                // The margin is the container's top padding (getPaddingTop). Block-level boxes get
                // no margin.
                margin = getNode().getParentContainer().getPaddingTop();
            }
            LayoutNode7 previous = (LayoutNode7) getNode();
            while (true) {
                previous = (LayoutNode7) previous.getPrevPart();
                // With no such node the start is the container padding plus the margin, so padding
                // 8 gives 16 for a non-block box and 8 for a block box.
                if (previous == null) {
                    return getNode().getParentContainer().getPaddingTop() + margin;
                }
                // specially positioned nodes are skipped
                if (!FloaterHelper.isSpecialPosition(previous)) {
                    return previous.getEndOffset() + margin;
                }
            }
        }
        return 0;
    }

    /**
     * For paragraph kind 1, a box whose end passes the level minus the inset is pulled back, but
     * not below the padding top. Level 500, inset 10, size 100 and offset 450 give 550 > 490, so
     * the result is max(10, 410) = 410.
     */
    @Override
    public final int adjustOffset(int offset, int size) {
        isBlockLevel();
        ((FlowBlock) getOwner()).getOwnerNode();
        ParagraphProperties3 paragraphProperties = ((ParagraphNode) ((LayoutBox5) ((FlowBlock) getOwner()).getParentContainer()).getOwnerNode()).getParagraphProperties();
        int inset = getOwner().getPaddingTop();
        return paragraphProperties.getKind() == 1 && offset + size > paragraphProperties.getLevel() - inset
                ? Math.max(getOwner().getPaddingTop(), paragraphProperties.getLevel() + inset - size)
                : offset;
    }

    /**
     * Walks this node's paragraph and then its earlier siblings, part by part. On each change of
     * owner box it commits that box's source to the flow block helper (block-level) or the section
     * cache. It then climbs through nested flow blocks of part type 16 to lay out the nearest
     * enclosing box that has an owner. previousBox stops consecutive parts from committing the
     * same box twice.
     */
    @Override
    public final void layoutChildren() throws Exception {
        ParagraphNode node7 = (ParagraphNode) getNode().getOwnerNode();
        FloatBox previousBox = null;
        for (; node7 != null; node7 = (ParagraphNode) node7.getPrevSibling()) {
            for (LayoutBox5 ra = node7.getFirstNode(); ra != null; ra = (LayoutBox5) ra.nextPart) {
                if (ra.getCurrentOwner() != previousBox && ra.getCurrentOwner() != null) {
                    (ra.getCurrentOwner().isBlockLevel() ? ((FlowBlock) ra.getParentContainer()).ensureHelper() : ra.findSection().ensureCache(true)).commitItem(ra.getCurrentOwner().getSource());
                    previousBox = ra.getCurrentOwner();
                    LayoutBox5 owner;
                    // lay out the nearest enclosing box through nested flow blocks
                    for (LayoutNode9 collection = ra.getParentContainer(); collection.getPartType() == 16; collection = owner.getParentContainer()) {
                        owner = (LayoutBox5) ((FlowBlock) collection).getParentContainer();
                        if (owner.getCurrentOwner() != null) {
                            owner.getCurrentOwner().layoutChildren();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Non-block boxes keep start. Block-level boxes pass start to FloatBox.constrain with two
     * bounds. The first is offset plus half the first border (at least 0) plus the widest overhang
     * past offset of the block after each earlier paragraph. The second is the inner width less
     * half the owner's border.
     */
    @Override
    public final int adjustStart(int start, int offset) throws Exception {
        isBlockLevel();
        if (!isBlockLevel()) {
            return start;
        }
        FlowBlock paragraph = (FlowBlock) getOwner();
        int halfSpan = TableLayout.getBorderSize((FormulaNode) paragraph.getOwnerNode(), 2) / 2;
        int limit = paragraph.getInnerWidth() - halfSpan;
        int startSpan = TableLayout.getBorderSize((FormulaNode) ((ParagraphNode) ((DocObject) ((ParagraphNode) ((LayoutBox5) getNode()).getOwnerNode()).getParentNode()).getFirst()).getFirst(), 1) / 2;
        int extra = 0;
        int max = Math.max(0, startSpan);
        for (ParagraphNode node7 = (ParagraphNode) ((LayoutBox5) getNode()).getOwnerNode(); node7 != null; node7 = (ParagraphNode) node7.getPrevSibling()) {
            FormulaNode lastBlock = (FormulaNode) ((FormulaNode) node7.getLast()).getNextSibling();
            int computeSpan = TableLayout.getBorderSize(lastBlock, 2) / 2;
            extra = Math.max(extra, lastBlock.getTotalWidth() + computeSpan - offset);
        }
        return FloatBox.constrain(start, offset + max + extra, limit);
    }

    /**
     * Claims each node from the first through the last for this box and resets its positions, then
     * lays out rows from the first node.
     */
    @Override
    public final void placeNodes() throws Exception {
        for (LayoutBox5 node = (LayoutBox5) getNode(); node != null; node = (LayoutBox5) node.getNextPart()) {
            node.setOwner(getNode().getOwner());
            LayoutBox5 ra = node;
            ra.setOwner(this);
            LayoutUtils2.resetPositions(ra);
            if (getNode().hasContainer()) {
                getNode().getOwner();
            }
            // A last node without a container moves the run end to the last child of the source's
            // last paragraph; the loop stops at whichever last node is current.
            if (!getLastNode().hasContainer()) {
                setLastNode(((ParagraphNode) ((DocObject) getSource()).getLast()).getLastChild());
            }
            if (node == getLastNode()) {
                break;
            }
        }
        LayoutUtils2.layoutRows((LayoutBox5) getNode());
    }

    /**
     * Block-level boxes are left alone. With checkBottom, an incomplete anchored box that is a
     * context root and not simple inline is pending when its bottom passes the region's left
     * bound. An incomplete box then calls setHasPending again with shouldWrap at the region's y.
     */
    @Override
    public final void applyAdjusted(Region3 region3, boolean checkBottom) throws Exception {
        if (isBlockLevel()) {
            return;
        }
        if (checkBottom) {
            isBlockLevel();
            if (!isLayoutComplete() && isFloatAnchored()) {
                LayoutBox5 ra = (LayoutBox5) getNode();
                if (ra.isRootOfContext() && !LayoutBox5.isSimpleInline(ra)) {
                    Region4 region = (Region4) getOwner();
                    setHasPending(region3.getBottom() <= region.computeLeftBound(false) ? false : true);
                }
            }
        }
        int y = region3.getY();
        isBlockLevel();
        if (!isLayoutComplete()) {
            setHasPending(shouldWrap(y));
        }
    }
}
