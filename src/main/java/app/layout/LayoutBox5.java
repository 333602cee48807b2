/*
 * A part of type 8 that lays out one fragment of a ParagraphNode, which sits inside a DocObject.
 * Offsets, priorities and inner and outer extents are cached in int fields, with Integer.MIN_VALUE
 * meaning not yet computed, and each getter fills its cache on first use. measureSize adds the
 * cached base width (which includes computeMaxExtents) to the inner extents from
 * computeInnerExtents. It returns 0 whenever the flow priority is positive. resetLayoutCache
 * clears the top, left and priority caches and the base width, but not the inner or max extents.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.CloneableContent;
import app.core.GraphicsState6;
import app.core.ComponentLocator;

public class LayoutBox5 extends LayoutNode7 {
    public int cachedTopOffset;
    public int cachedLeftOffset;
    public int flowPriority;
    public int maxStartExtent;
    public int maxEndExtent;
    public int innerWidthOffset;
    public int innerHeightOffset;
    public int innerWidthExtent;
    public int innerHeightExtent;

    /**
     * Every cache starts at the MIN_VALUE sentinel, so the first getter call computes it.
     */
    public LayoutBox5() {
        cachedTopOffset = Integer.MIN_VALUE;
        cachedLeftOffset = Integer.MIN_VALUE;
        flowPriority = Integer.MIN_VALUE;
        maxStartExtent = Integer.MIN_VALUE;
        maxEndExtent = Integer.MIN_VALUE;
        innerWidthOffset = Integer.MIN_VALUE;
        innerHeightOffset = Integer.MIN_VALUE;
        innerWidthExtent = Integer.MIN_VALUE;
        innerHeightExtent = Integer.MIN_VALUE;
    }

    /**
     * Type 8 is how getOutermostWrapper and getSiblingWrapper recognise neighbouring parts of the
     * same kind.
     */
    @Override
    public final int getPartType() {
        return 8;
    }

    /**
     * This is true only when the parent container has type 2 and both this box and its parent are
     * last children.
     */
    public static boolean isSimpleInline(LayoutBox5 box) {
        if (box.getParentContainer().getPartType() != 2) {
            return false;
        }
        if (!box.isLastChild()) {
            return false;
        }
        if (!box.getParentContainer().isLastChild()) {
            return false;
        }
        return true;
    }

    /**
     * This walks back through getPrevPart while the previous part has type 8 and its owner shares
     * this owner's parent node, then returns the farthest such part. With no such neighbour, it
     * returns this box.
     */
    public final LayoutBox5 getOutermostWrapper() {
        LayoutNode7 current = this;
        while (true) {
            LayoutNode7 parent = (LayoutNode7) current.getPrevPart();
            if (parent == null || parent.getPartType() != 8 || parent.getOwnerNode().getParentNode() != getOwnerNode().getParentNode()) {
                return (LayoutBox5) current;
            }
            current = parent;
        }
    }

    /**
     * This fills its cache through computeEnd with false, while getCachedTopOffset uses true.
     */
    public final int getCachedLeftOffset() throws Exception {
        if (cachedLeftOffset == Integer.MIN_VALUE) {
            cachedLeftOffset = LayoutMath.computeEnd(this, false);
        }
        return cachedLeftOffset;
    }

    @Override
    public final boolean isReversed() {
        return ((ParagraphNode) getOwnerNode()).isSectionBreak();
    }

    @Override
    public final boolean isMergeable() throws Exception {
        // A box with a current owner is never mergeable.
        if (getCurrentOwner() != null) {
            return false;
        }
        LayoutBox5 first = ((ParagraphNode) getOwnerNode()).getFirstNode();
        // When the paragraph does not continue after this fragment, the search moves along
        // nextPart to the fragment in this box's section. This relies on one fragment sharing that
        // section, because a null nextPart would throw.
        if (!((ParagraphNode) getOwnerNode()).isNextDifferentContainer()) {
            Region4 section = findSection();
            while (first.findSection() != section) {
                first.getOwnerNode();
                ((LayoutBox5) first.nextPart).getOwnerNode();
                first = (LayoutBox5) first.nextPart;
            }
        }
        FlowBlock run;
        // Empty runs are skipped. If no non-empty run is left, the result is false; otherwise the
        // first such run's tail part decides.
        for (run = (FlowBlock) first.getTail(); run != null && run.isEmpty(); run = (FlowBlock) run.getNextPart()) {
        }
        if (run == null) {
            return false;
        }
        return ((LayoutNode7) run.getTail()).isMergeable();
    }

    @Override
    public final boolean isRedundant(LayoutNode9 region) throws Exception {
        if (!super.isRedundant(region)) {
            return false;
        }
        // Beyond the super check, a parent of type 16 rules redundancy out, and otherwise the
        // owning container's shading weight flag decides.
        if (getParentContainer().getPartType() == 16) {
            return false;
        }
        return ((EncoderSettings) ContainerNode4.getContainerFor(getOwnerNode()).getShading()).isWeightEnabled();
    }

    /**
     * The reference is the paragraph's previous sibling. When the paragraph has none, the parent
     * DocObject's previous sibling is used instead. getEndRef mirrors this with next siblings.
     */
    @Override
    public final LayoutNode4 getStartRef() {
        LayoutNode4 ref = (ParagraphNode) ((ParagraphNode) getOwnerNode()).getPrevSibling();
        if (ref == null) {
            ref = ((DocObject) ((ParagraphNode) getOwnerNode()).getParentNode()).getPrevSibling();
        }
        return ref;
    }

    @Override
    public final LayoutNode4 getEndRef() {
        LayoutNode4 ref = (ParagraphNode) ((ParagraphNode) getOwnerNode()).getNextSibling();
        if (ref == null) {
            ref = ((DocObject) ((ParagraphNode) getOwnerNode()).getParentNode()).getNextSibling();
        }
        return ref;
    }

    public final void resetLayoutCache() throws Exception {
        cachedTopOffset = Integer.MIN_VALUE;
        cachedLeftOffset = Integer.MIN_VALUE;
        flowPriority = Integer.MIN_VALUE;
        // The base width is reset before the loop because each run below reads this box's
        // measureSize. That read then recomputes the base width and the flow priority, not stale
        // values.
        setOffsetX(Integer.MIN_VALUE);
        for (FlowBlock run = (FlowBlock) getTail(); run != null; run = (FlowBlock) run.getNextPart()) {
            run.setOffsetX(((LayoutBox5) run.getParentContainer()).measureSize());
            int type = ((FormulaNode) run.getOwnerNode()).getPositionType();
            // Position type 3 always fixes the anchor, and type 2 does so only when the run's
            // parent is a first child. Any other type leaves the anchor as it is.
            if (type != 2 ? type == 3 : run.getParentContainer().isFirstChild()) {
                FlowBlock run2 = LayoutUtils.findAnchor(run, false);
                if (run2 != null) {
                    // The anchor run's offset becomes the sum of its cell widths, as computed by
                    // TableLayout.sumCellWidths.
                    run2.setOffsetX(TableLayout.sumCellWidths(run2));
                }
            }
        }
    }

    /**
     * Stores 1 or -1, never MIN_VALUE, so isFlowPriorityPositive computes at most once per reset.
     * Non-root boxes get -1 and touch no tokens. For roots, each wrapper-root run ending in an
     * LayoutBox whose last span is a BreakElement has that token collapsed exactly when the
     * priority is positive.
     */
    public final void computeFlowPriority() throws Exception {
        // For example, a box whose paragraph continues in another container and has no floating
        // descendant gets 1. The same box with a floating descendant gets 1 only if the break
        // element's format has flag 1024.
        flowPriority = isNextDifferentContainer() && (((ParagraphNode) getOwnerNode()).getBreakElement().getFormatRef().hasFlag1024() || !hasFloatingDescendant()) ? 1 : -1;
        if (!isNextDifferentContainer()) {
            return;
        }
        // Only runs whose next part lies in another container are examined.
        for (FlowBlock run = (FlowBlock) getTail(); run != null; run = (FlowBlock) run.getNextPart()) {
            if (run.isNextDifferentContainer()) {
                LayoutNode9 box = ComponentLocator.tryCast(run.getHead(), LayoutBox.class);
                if (box != null) {
                    BreakElement breakTag = ComponentLocator.tryCast((Span2) box.getHead(), BreakElement.class);
                    if (breakTag != null) {
                        ElementTypes2.isRowOrHigher(breakTag.getType());
                        breakTag.setCollapsed(flowPriority > 0);
                    }
                }
            }
        }
    }

    @Override
    public final int getWrapHeight() throws Exception {
        // A positive-priority box takes no wrap height, which matches measureSize returning 0.
        if (isFlowPriorityPositive()) {
            return 0;
        }
        return LayoutMath.computeLeftExtent(this);
    }

    public final boolean hasFloatingDescendant() throws Exception {
        // This reads the head run's head part and needs that run to be a FlowBlock, so a box
        // without a head run would throw here.
        LayoutNode9 lastBox = ComponentLocator.tryCast(((FlowBlock) getHead()).getHead(), LayoutBox.class);
        BreakElement ref;
        if (lastBox != null) {
            ref = ComponentLocator.tryCast((Span2) lastBox.getHead(), BreakElement.class);
            if (ref != null && ref.getType() != 21586) {
                ref.getType();
            }
        } else {
            ref = null;
        }
        // A visible BreakElement heading the last run's box counts as floating, and the answer is
        // settled before any run is walked.
        if (ref != null && !ref.isHidden()) {
            return true;
        }
        FlowBlock run = (FlowBlock) getTail();
        // Runs are visited from the tail until the first run that has a layout. Runs of position
        // type 2 or 3 are checked through their anchor instead.
        while (run != null && !run.hasLayout()) {
            LayoutNode9 descendant;
            if (((FormulaNode) run.getOwnerNode()).getPositionType() != 3 && ((FormulaNode) run.getOwnerNode()).getPositionType() != 2) {
                descendant = run;
            } else {
                descendant = LayoutUtils.findAnchor(run, false);
            }
            if (descendant != null) {
                LayoutNode7 child = (LayoutNode7) descendant.getTail();
                while (child != null) {
                    LayoutBox descendantBox = ComponentLocator.tryCast(child, LayoutBox.class);
                    LayoutBox5 descendantSpan = ComponentLocator.tryCast(child, LayoutBox5.class);
                    // A LayoutBox counts when its container is not nested and it cannot merge with
                    // the next part. A LayoutBox5 counts when it has a floating descendant itself,
                    // which makes this check recursive.
                    if (descendantBox != null && !((ContainerNode4) descendantBox.getOwnerNode()).isNested() && !descendantBox.canMergeWithNext() || descendantSpan != null && descendantSpan.hasFloatingDescendant()) {
                        return true;
                    }
                    child = (LayoutNode7) child.getNextPart();
                }
            }
            run = (FlowBlock) run.getNextPart();
        }
        return false;
    }

    /**
     * The priority is computed on the first call and after each resetLayoutCache. Every other call
     * reads the stored 1 or -1.
     */
    public final boolean isFlowPriorityPositive() throws Exception {
        if (flowPriority == Integer.MIN_VALUE) {
            computeFlowPriority();
        }
        return flowPriority > 0;
    }

    /**
     * Every one of the four tests must pass, so a hidden paragraph or a parent that does not defer
     * layout gives false.
     */
    public final boolean isOnlyInlineChild() {
        if (!isLastChild()) {
            return false;
        }
        if (((ParagraphNode) getOwnerNode()).isLastChild()) {
            return false;
        }
        if (!((DocObject) ((ParagraphNode) getOwnerNode()).getParentNode()).isLayoutDeferred()) {
            return false;
        }
        if (((ParagraphNode) getOwnerNode()).getParagraphProperties().isHidden()) {
            return false;
        }
        return true;
    }

    /**
     * A repeated header row: its row properties carry the header flag that isOnlyInlineChild and
     * computeMaxExtents read as isHidden (the leading run of such rows in a table).
     */
    public final boolean isHeaderRow() {
        return ((ParagraphNode) getOwnerNode()).getParagraphProperties().isHidden();
    }

    /**
     * A row part that repeats its table's heading rows above itself (PageRenderer replays them,
     * Region4 collects their shapes): the first row part of a table part that continues on a
     * following page, in a table that starts with heading rows (isHeaderRow), itself not one.
     */
    public final boolean isInFrame() {
        ParagraphNode firstRow = (ParagraphNode) ((DocObject) ((ParagraphNode) getOwnerNode()).getParentNode()).getFirst();
        return isLastChild() && !isHeaderRow() && firstRow.getParagraphProperties().isHidden()
                && firstRow.getFirstNode().getParentContainer() != getParentContainer();
    }

    /**
     * The document's layout options (its DrawingState, which LayoutConverter also calls its
     * settings): table border collapse, column alignment and fixed layout.
     */
    public final DrawingState getSettings() {
        return getOwnerNode().getDocument().getDrawingState();
    }

    /** The table's floating position (DocObject.getStyle): a kind other than none floats it. */
    public final TextStyle3 getStyle() {
        return ((DocObject) ((ParagraphNode) getOwnerNode()).getParentNode()).getStyle();
    }

    /** The anchor of the float this row belongs to, or null when the row does not float. */
    public final DocumentPart getAnchor() {
        return getCurrentOwner() == null ? null : getCurrentOwner().getAnchor();
    }

    /**
     * The least height the row takes with no content: its top and bottom insets, the parts
     * measureSize adds around the base height.
     */
    public final int getMinimum() {
        return computeMaxExtents() + getInnerSum();
    }

    /** Set while the row is being split (LayoutUtils, LayoutUtils2.trimWidth). */
    public boolean inProgress;

    public final void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    /** Set by ContentModel on a table it merged in place and whose layout is not valid. */
    public boolean flagged;

    public final void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /** The row is split into fragments: a part before or after this one has the same row node. */
    public final boolean isVerticalMerge() {
        return !isNextDifferentContainer() || !isPrevDifferentContainer();
    }

    /** The last fragment of the row: no following part has the same row node. */
    public final boolean isHorizontalMerge() {
        return isPrevDifferentContainer();
    }

    /** How many fragments of the row follow this part (0 when the row is not split after it). */
    public final int getSpanCount() {
        int count = 0;
        // This counts consecutive previousPart links that keep the same owner node. With fragments
        // linked C to B to A, it gives 2 for C and 0 for A.
        for (Parent part = this.previousPart; part != null && part.getOwnerNode() == getOwnerNode(); part = part.previousPart) {
            count++;
        }
        return count;
    }

    /**
     * This is true for the first fragment of the first paragraph in the parent DocObject.
     */
    public final boolean isRootOfContext() {
        return this == ((ParagraphNode) ((DocObject) ((ParagraphNode) getOwnerNode()).getParentNode()).getFirst()).getFirstNode();
    }

    public final boolean isBlockAxisVertical() {
        if (isFirstChild() || getOwnerNode().isFirstChild()) {
            return true;
        }
        return false;
    }

    public final boolean isRootOrBlock() {
        if (isLastChild() || isRootOfContext()) {
            return true;
        }
        return false;
    }

    /**
     * The extents are filled first. Block-axis fragments take the width extent, and the rest take
     * the width offset.
     */
    public final int getInlineOffset() {
        computeInnerExtents();
        if (isBlockAxisVertical()) {
            return innerWidthExtent;
        }
        return innerWidthOffset;
    }

    public final void computeInnerExtents() {
        // innerHeightOffset serves as the sentinel for all four inner fields, which are zeroed
        // together before any are filled.
        if (Integer.MIN_VALUE != innerHeightOffset) {
            return;
        }
        innerWidthOffset = 0;
        innerHeightOffset = 0;
        innerWidthExtent = 0;
        innerHeightExtent = 0;
        // The paragraph's borders 0 and 4 are the fallback widths for cells that show no border 0
        // of their own.
        int left = ((ParagraphNode) getOwnerNode()).getParagraphProperties().getBorder().getBorder(0).computeWidth();
        int right = ((ParagraphNode) getOwnerNode()).getParagraphProperties().getBorder().getBorder(4).computeWidth();
        // set when any cell of the paragraph has a non-default position type
        boolean flag = false;
        FormulaNode boxFillInfo;
        // Cells are walked from getFirst through getPrevSibling, stopping at a cell that reports
        // isFirstChild. The same range is used in the loop below.
        for (boxFillInfo = (FormulaNode) ((ParagraphNode) getOwnerNode()).getFirst();
             boxFillInfo != null && !boxFillInfo.isFirstChild();
             boxFillInfo = (FormulaNode) boxFillInfo.getPrevSibling()) {
            if (boxFillInfo.getPositionType() != 0) {
                flag = true;
                break;
            }
        }

        boxFillInfo = (FormulaNode) ((ParagraphNode) getOwnerNode()).getFirst();
        int maxInnerWidth = 0;
        int maxInnerHeight = 0;
        while (boxFillInfo != null && !boxFillInfo.isFirstChild()) {
            TextBoxSettings tbs = (TextBoxSettings) boxFillInfo.getShading();
            CellStyle3 borderLeft = tbs.getParser().getBorder(0);
            boolean leftVisible = borderLeft != null && borderLeft.isValid();
            int boxInnerWidth;
            int boxInnerHeight;
            // With a visible border 0, the cell's border size gives both values. The second value
            // takes the larger of that size and the paragraph's border 4 width only when some cell
            // has a non-default position type.
            if (leftVisible) {
                boxInnerWidth = TableLayout.getBorderSize(boxFillInfo, 0);
                if (flag) {
                    boxInnerHeight = Math.max(boxInnerWidth, right);
                } else {
                    boxInnerHeight = boxInnerWidth;
                }
            } else {
                boxInnerWidth = left;
                boxInnerHeight = right;
            }
            // The margin and border parts are kept apart. Take one cell with border 20, right 30,
            // the flag set and top margin 100. This gives height extent 20, height offset 30 and,
            // after the subtraction below, width extent and offset both 100.
            maxInnerWidth = Math.max(maxInnerWidth, tbs.getTopMargin() + boxInnerWidth);
            maxInnerHeight = Math.max(maxInnerHeight, tbs.getTopMargin() + boxInnerHeight);
            innerHeightExtent = Math.max(innerHeightExtent, boxInnerWidth);
            innerHeightOffset = Math.max(innerHeightOffset, boxInnerHeight);
            boxFillInfo = (FormulaNode) boxFillInfo.getPrevSibling();
        }
        // Subtracting the border maxima leaves only the margin part. The Math.max floor stops the
        // result going below zero.
        innerWidthExtent = Math.max(0, maxInnerWidth - innerHeightExtent);
        innerWidthOffset = Math.max(0, maxInnerHeight - innerHeightOffset);
    }

    @Override
    public final CloneableContent getAps() throws Exception {
        // The shape is built once and then served from super. A nonzero effective level shifts it
        // down by level/1000, using a new identity transform when the group has none.
        if (super.getAps() == null) {
            GraphicsState6 group = LayoutBuilder.buildShape(this, false);
            if (getEffectiveLevel() != 0) {
                if (group.getTransform() == null) {
                    group.setTransform(new AffineTransform());
                }
                group.getTransform().translateWith(0.0F, getEffectiveLevel() / 1000.0F, 1);
            }
            super.setAps(group);
        }
        return super.getAps();
    }

    /**
     * The inner width measureSize adds to the cached base width: the full inner width on the
     * block axis, otherwise the inline offset.
     */
    public final int getInnerSum() {
        return isBlockAxisVertical() ? getInnerWidthValue() : getInlineOffset();
    }

    public final int getInnerHeight() {
        computeInnerExtents();
        if (isBlockAxisVertical()) {
            return innerHeightExtent;
        }
        return innerHeightOffset;
    }

    public final int getInnerWidthValue() {
        computeInnerExtents();
        return innerWidthExtent + innerHeightExtent;
    }

    /**
     * These extents are computed once and never cleared, not even by resetLayoutCache. They keep
     * for the rest of the box's life.
     */
    public final int computeMaxExtents() {
        if (maxStartExtent == Integer.MIN_VALUE) {
            maxStartExtent = 0;
            maxEndExtent = 0;
            int endWidth = ((ParagraphNode) getOwnerNode()).getParagraphProperties().getBorder().getBorder(3).computeWidth();
            int startWidth = ((ParagraphNode) getOwnerNode()).getParagraphProperties().getBorder().getBorder(4).computeWidth();
            for (FormulaNode b = (FormulaNode) ((ParagraphNode) getOwnerNode()).getFirst(); b != null && !b.isFirstChild(); b = (FormulaNode) b.getPrevSibling()) {
                TextBoxSettings tbs = (TextBoxSettings) b.getShading();
                CellStyle3 border = tbs.getParser().getBorder(3);
                boolean borderVisible = border != null && border.isValid();
                int boxStartWidth;
                int boxEndWidth;
                // A cell with a visible border 3 uses its own border size on both sides. Otherwise
                // the paragraph's borders 3 and 4 are used.
                if (borderVisible) {
                    boxStartWidth = TableLayout.getBorderSize(b, 3);
                    boxEndWidth = boxStartWidth;
                } else {
                    boxEndWidth = endWidth;
                    boxStartWidth = startWidth;
                }
                int padding = tbs.getPadding();
                maxStartExtent = Math.max(maxStartExtent, boxStartWidth + padding);
                maxEndExtent = Math.max(maxEndExtent, padding + boxEndWidth);
            }
        }
        // The last paragraph always uses the end extent.
        if (((ParagraphNode) getOwnerNode()).isLastChild()) {
            return maxEndExtent;
        }
        if (isLastChild()) {
            boolean hidden = ((ParagraphNode) getOwnerNode()).getParagraphProperties().isHidden();
            if (((DocObject) ((ParagraphNode) getOwnerNode()).getParentNode()).isLayoutDeferred() && !hidden) {
                ParagraphNode prev;
                ParagraphNode cur = null;
                // last of the leading hidden paragraphs in the container
                for (prev = (ParagraphNode) ((DocObject) ((ParagraphNode) getOwnerNode()).getParentNode()).getFirst(); prev != null && prev.getParagraphProperties().isHidden(); prev = (ParagraphNode) prev.getPrevSibling()) {
                    cur = prev;
                }

                LayoutBox5 box = cur.getFirstNode();
                return Math.max(maxStartExtent, box.getInnerHeight());
            }
            return maxEndExtent;
        } else {
            // A fragment that is not the last child compares against the inner height of the part
            // before it, which must be a LayoutBox5.
            LayoutBox5 box = (LayoutBox5) getPrevPart();
            return Math.max(maxStartExtent, box.getInnerHeight());
        }
    }

    @Override
    public final int getMeasuredSize() throws Exception {
        return LayoutMath.maxChildExtent(this);
    }

    /**
     * Returns plain measureSize unless this box and its parent are both dirty and unowned. A box
     * that is not the first child also needs a following LayoutBox that wants a line break.
     */
    public final int computeAdjustedWidth() throws Exception {
        if (!isDirty() || !getParentContainer().isDirty() || getCurrentOwner() != null) {
            return measureSize();
        }
        if (!isFirstChild()) {
            LayoutBox i = ComponentLocator.tryCast(getNextPart(), LayoutBox.class);
            if (i == null || !i.needsLineBreak()) {
                return measureSize();
            }
        }
        // Under a top-level FlowBlock, the available width comes from the enclosing LayoutBox5's
        // own adjusted width, so the adjustment recurses upward.
        FlowBlock block = ComponentLocator.tryCast(getParentContainer(), FlowBlock.class);
        int left;
        if (block != null && LayoutCalculator.isTopLevel(block)) {
            LayoutBox5 parentSpan = (LayoutBox5) block.getParentContainer();
            left = parentSpan.computeAdjustedWidth();
        } else {
            left = getParentContainer().measureSize();
        }
        // Take left 10000, parent top padding 500, end offset 500 and measureSize 9500. The
        // overflow is -500 and the shift is 9000. An overflow of zero or more returns measureSize
        // unchanged.
        int overflow = left - getParentContainer().getPaddingTop() - getEndOffset() - measureSize();
        int shift;
        int maxExtent;
        if (overflow >= 0) {
            return measureSize();
        } else {
            shift = measureSize() + overflow;
            ParagraphProperties3 node = ((ParagraphNode) getOwnerNode()).getParagraphProperties();
            switch (node.getKind()) {
                case 1:
                    // whether a cell of the previous paragraph shows a top border
                    boolean flag = false;
                    // The last paragraph has no next sibling to inspect, so for it the flag stays
                    // false.
                    if (!((ParagraphNode) getOwnerNode()).isLastChild()) {
                        for (LayoutNode4 b = (FormulaNode) ((ParagraphNode) ((ParagraphNode) getOwnerNode()).getNextSibling()).getFirst(); b != null; b = (FormulaNode) b.getPrevSibling()) {
                            if (((TextBoxSettings) b.getShading()).getParser().getBorder(0).isValid()) {
                                flag = true;
                                break;
                            }
                        }
                    }
                    if (getSettings().isFixedLayout()) {
                        return measureSize();
                    }
                    return shift + (flag ? innerHeightExtent : 0);
                case 0:
                    // Kind 0 never returns less than the extents plus the widest child plus the
                    // full inner width.
                    return Math.max(shift, computeMaxExtents() + LayoutMath.maxChildExtent(this) + getInnerWidthValue());
                default:
                    if (!node.isActive()) {
                        return measureSize();
                    }
                    // Other kinds return measureSize unless the paragraph properties are active.
                    // Otherwise they take the larger of the end position and the extents only when
                    // the end position exceeds the shift.
                    maxExtent = LayoutMath.maxEndPosition(this, true);
                    if (maxExtent > shift) {
                        return Math.max(maxExtent, computeMaxExtents() + LayoutMath.maxChildExtent(this));
                    }
                    return shift;
            }
        }
    }

    @Override
    public final int measureSize() throws Exception {
        if (isFlowPriorityPositive()) {
            return 0;
        }
        // The base width is cached in super's offset. It is refilled when resetLayoutCache sets
        // that offset back to MIN_VALUE.
        if (super.measureSize() == Integer.MIN_VALUE) {
            super.setOffsetX(LayoutMath.computeBaseWidth(this) + computeMaxExtents());
        }
        // The inner part added here equals getInnerSum.
        return super.measureSize() + (isBlockAxisVertical() ? getInnerWidthValue() : getInlineOffset());
    }

    public final int getCachedTopOffset() throws Exception {
        if (Integer.MIN_VALUE == cachedTopOffset) {
            cachedTopOffset = LayoutMath.computeEnd(this, true);
        }
        return cachedTopOffset;
    }

    /**
     * This is the forward, one-step counterpart of getOutermostWrapper. It returns null unless the
     * next part has type 8 and its owner shares this owner's parent.
     */
    public final LayoutBox5 getSiblingWrapper() {
        LayoutNode7 node = (LayoutNode7) getNextPart();
        if (node != null && node.getPartType() == 8 && node.getOwnerNode().getParentNode() == getOwnerNode().getParentNode()) {
            return (LayoutBox5) node;
        }
        return null;
    }
}
