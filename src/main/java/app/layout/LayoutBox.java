/*
 * Models one laid-out line box (part type 32) of a paragraph: its spans form a linked list that
 * the code walks from getHead backward through previousPart and from getTail forward through
 * nextPart, and neighbouring boxes are linked the same way through previousPart and nextPart. The
 * static helpers and the predicates classify a box by its content span (found by findContent) and
 * by its paragraph's layout settings, to decide reflow, wrapping, line breaks and whether adjacent
 * dirty boxes at the same height form one chain. applyAction uses the chain walkers to clear dirty
 * state and cached rendering across a whole chain before delegating upward. Several fields are
 * lazy or hold Integer.MIN_VALUE until set, and their getters fill or fall back accordingly.
 */
package app.layout;
import app.core.CharUtil;

import app.core.CloneableContent;
import app.core.ComponentLocator;
import java.util.ArrayList;

public class LayoutBox extends LayoutNode7 {

    /**
     * True only if the content holds a LayoutNode5 whose owner node has type 33 and is a MathNode
     * that is neither display style nor boxed, the next span after that node (seeking toward the
     * tail) is absent or a column mark, and the box holds no FieldNode span; any failing check
     * returns false at once.
     */
    public static boolean needsReflow(LayoutBox group) throws Exception {
        LayoutNode5 info = ComponentLocator.find(group.findContent(true, true), LayoutNode5.class);
        if (info == null) return false;
        boolean inBox = info.getOwnerDocument().getNodeType() == 33 && !((MathNode) info.getOwnerDocument()).isDisplayStyle() && !((MathNode) info.getOwnerDocument()).isBoxed();
        if (!inBox) return false;
        Span2 token = (Span2) info.previousPart;
        if (token != null) token = TextCursor.seekNextTo(token, (Span2) group.getTail());
        if (token != null && !ElementTypes.isColumnMark(token.getType())) return false;
        if (containsType(group, FieldNode.class)) return false;
        return true;
    }

    /**
     * Compares classes exactly, so a subclass of typeClass does not count; the walk goes from the
     * head back through previous spans until the list ends.
     */
    public static boolean containsType(LayoutBox root, Class typeClass) {
        Span2 tmp = (Span2) root.getHead();
        while (tmp != null) {
            if (typeClass == tmp.getClass()) return true;
            tmp = tmp.getPreviousSpanCast();
        }
        return false;
    }

    /**
     * Skips column marks and framed pictures; a non-renderable span resets the accumulated width,
     * so only the renderable spans met after the last non-renderable one are summed. Example: two
     * renderable spans with preferred widths 10 and 30, end positions 30 and 50, offsets 5 and 8
     * give width 13, min 10, max 50, so 50 - 13 - 10 = 27.
     */
    public static int computeSpan(LayoutBox group) throws Exception {
        Span2 tmp = (Span2) group.getHead();
        int minSize = Integer.MAX_VALUE;
        int maxSize = Integer.MIN_VALUE;
        int width = 0;
        while (tmp != null) {
            if (!ElementTypes.isColumnMark(tmp.getType()) && !tmp.isPictureWithFrame()) {
                if (tmp.isRenderable()) {
                    width += tmp.measureOffset();
                } else {
                    width = 0;
                }
                minSize = Math.min(minSize, tmp.getPreferredWidth());
                maxSize = Math.max(maxSize, tmp.getEndPosition());
            }
            tmp = tmp.getPreviousSpanCast();
        }
        // No measurable span: fall back to the first span's offset.
        if (minSize == Integer.MAX_VALUE) return ((Span2) group.getTail()).measureOffset();
        return (maxSize - width) - minSize;
    }

    /**
     * Returns the group itself when it is null, when no FormulaNode encloses its container, or
     * when the formula's paragraph starts with an unlocked node; otherwise it looks for a box in
     * an enclosing formula block or in the parent or root node, and may return null when that
     * block's paragraph is locked too.
     */
    public static LayoutBox findRootGroup(LayoutBox group) throws Exception {
        if (group == null) return group;
        FormulaNode formula = ComponentLocator.find(group.getParentContainer().getOwnerNode(), FormulaNode.class);
        if (formula == null) return group;
        ParagraphNode node = (ParagraphNode) formula.getParentNode();
        if (!node.getFirstNode().isLocked()) {
            formula.getChildParams().isLocked();
            return group;
        }
        formula.getChildParams().isLocked();
        FormulaNode parent = ((DocObject) node.getParentNode()).getParentBlock();
        if (parent != null) {
            if (!((ParagraphNode) parent.getParentNode()).getFirstNode().isLocked()) return parent.getFormulaLayout().getFirstBox();
            return null;
        }
        // With a parent above the paragraph's container the last child is taken, otherwise the
        // root node's first child.
        boolean useLast = ((DocObject) node.getParentNode()).getParentNode() != null;
        LayoutNode4 t = useLast ? ((DocObject) node.getParentNode()).getParentNode() : ((DocObject) node.getParentNode()).getRootNode();
        // Node type 4 is the only case read as a list of paragraphs; any other node's child is
        // returned directly as a box.
        if (t.getNodeType() != 4) return (LayoutBox) (useLast ? t.getLastChild() : t.getFirstChild());
        NodeList4 list = (DocObject) t;
        // Gives the first box of the first paragraph in the first cell of that table's last or
        // first row.
        return (useLast ? (FormulaNode) ((ParagraphNode) list.getLast()).getFirst() : (FormulaNode) ((ParagraphNode) list.getFirst()).getFirst()).getFormulaLayout().getFirstBox();
    }

    /**
     * Set and read only through setInvalidated and isInvalidated.
     */
    public boolean invalidated;

    public boolean dirty2;

    /**
     * Created lazily by getOwner and replaced by setOwner.
     */
    public PartHolder owner2;

    public boolean flagged;

    /**
     * applyAction zeroes it when its action has bit 1 set.
     */
    public int depth;

    public int index;

    /**
     * While true, getOwner2 climbs past this box to its owner node's parent root.
     */
    public boolean detached;

    /**
     * Built on first call of getTracker and dropped by copy, so a copy builds its own.
     */
    public LineBoxMetrics tracker;

    public LineLayout2 metrics;

    /**
     * Null means the head span is the start; removeChild moves it to a neighbour when its span is
     * removed.
     */
    public Span2 explicitStart;

    public Span2 explicitEnd;

    /**
     * Integer.MIN_VALUE marks "not set" for sortKey, cachedOrder and baseOffset; getCachedOrder
     * and getBaseOffset test for it.
     */
    public int sortKey = Integer.MIN_VALUE;

    public int cachedOrder = Integer.MIN_VALUE;

    public int baseOffset = Integer.MIN_VALUE;

    /**
     * Zeroed whenever setDirty(false) runs.
     */
    public int pendingShift = 0;

    /**
     * All five checks must pass: attached, has own content, content type 21577, owner's parent is
     * a DocObject, and the owner is not collapsed.
     */
    public final boolean canMergeWithNext() throws Exception {
        boolean isAttached = !this.isDetached();
        if (isAttached == false) return false;

        boolean hasContent = this.hasContent();
        if (hasContent == false) return false;

        int type = this.findContent(true, true).getType();
        if (type != 21577) return false;

        ContainerNode4 container = (ContainerNode4) this.getOwnerNode();

        Object parent = container.getParentNode();
        boolean canMerge = parent instanceof DocObject;
        if (canMerge == false) return false;

        boolean hidden = container.isCollapsed();
        return !hidden;
    }

    public final boolean hasExplicitBounds() {
        return explicitStart != null || ((Span2) getHead()).hasLinkedNeighbors();
    }

    /**
     * A box that is itself a block end is never last; otherwise following boxes that are block
     * ends are skipped, and the box is last only when none other follows.
     */
    public final boolean isLastInChain() throws Exception {
        if (isBlockEnd()) {
            return false;
        }
        LayoutBox tmp = (LayoutBox) nextPart;
        while (tmp != null && tmp.isBlockEnd()) {
            tmp = (LayoutBox) tmp.nextPart;
        }
        return tmp == null;
    }

    /**
     * Takes the first typed span from the tail, then seeks back toward the head starting from the
     * span after it; the box ends with a break only if that span has type 10528.
     */
    public final boolean endsWithBreak() throws Exception {
        Span2 prev;
        Span2 next;
        if ((prev = this.findFirstContentAfter()) == null) {
            return false;
        }

        next = TextCursor.seekPrevTo(prev.getNextSpanCast(), (Span2) this.getHead());

        if (next == null) {
            return false;
        }

        return next.getType() == 10528;
    }

    /**
     * The checks run in order: a redundant break wins, then a block-adaptive paragraph whose
     * content (across containers) has type 25604 refuses, then the own content type decides; only
     * types 10528 and 21788 go on to the forced-wrap flag and the break-element probe.
     */
    public final boolean shouldWrap() throws Exception {
        if (isRedundantBreak()) {
            return true;
        }

        {
            boolean tmp1 = ((ContainerNode4) getOwnerNode()).getProperties().isBlockAdaptive();
            boolean tmp2 = tmp1 && findContent(false, true).getType() == 25604;
            if (tmp2 == true) return false;
        }

        Span2 tmp = findContent(true, true);
        int type = tmp.getType();

        switch (type) {
            case 21779:
            case 21857:
            case 21858:
            case 21859:
            case 21860:
            case 21861:
                return true;
            case 10528:
            case 21788:
                break;
            default:
                return false;
        }

        if (getProperties().isWrapForced()) {
            return true;
        }

        // Wraps when a span other than the layout's break element lies between the content's
        // previous span and that break element.
        Span2 next = TextCursor.seekNextTo((Span2) tmp.previousPart, (Span2) tmp.findLayout().getBreakElement());
        if (next != null && next != tmp.findLayout().getBreakElement()) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean isReversed() {
        EncoderSettings i = (EncoderSettings) ((ContainerNode4) this.getOwnerNode()).getShading();
        return i.isLookaheadEnabled();
    }

    /**
     * Needs a content type with flag 256 and a parent of part type 2; a missing previous part, a
     * previous part that is not a box, or a block-adaptive paragraph each give true at once.
     */
    public final boolean needsLineBreak() throws Exception {
        if (ElementTypes.hasFlag256(findContent(true, true).getType()) == false) {
            return false;
        }

        boolean isParaContainer = this.getParentContainer().getPartType() == 2;
        if ((isParaContainer) == false) {
            return false;
        }

        Parent tmp = getPrevPart();

        boolean isNotBox = tmp == null;
        if ((isNotBox) == true) {
            return true;
        }

        int pType = tmp.getPartType();
        isParaContainer = pType != 32;
        if (isParaContainer) {
            return true;
        }

        isParaContainer = ((ContainerNode4) getOwnerNode()).getProperties().isBlockAdaptive();
        if (isParaContainer) {
            return true;
        }

        // When the previous box's owner has no children, its bottom margin is taken off. Example:
        // height 100, size 20, margin 5 gives 115, which is below a container size of 120, so a
        // break is needed.
        ElementList4 kids = tmp.getOwnerNode().getChildList(false);
        boolean isEmpty = kids == null || kids.getCount() == 0;
        int spacingDelta = isEmpty ? ((LayoutBox) tmp).getMetrics().marginBottom : 0;
        return tmp.getPreferredHeight() + tmp.measureSize() - spacingDelta < this.getParentContainer().measureSize();
    }

    /**
     * True only when owner, parent and head exist, the box starts with a page mark, the span after
     * the head has type 21537, the owner has a parent, the story is neither header/footer nor
     * shape story, and the parent's findPrevious agrees with getPrevPart.
     */
    public final boolean isRedundantBreak() throws Exception {
        if (getOwnerNode() != null
                && getParentContainer() != null
                && getHead() != null) {
            if (!hasLeadingToken()) {
                return false;
            }
            if (((Span2) getHead()).nextPart == null) {
                return false;
            }
            if (getOwnerNode().getParentNode() == null) {
                return false;
            }
            if (((Span2) ((Span2) getHead()).nextPart).getType() != 21537) {
                return false;
            }
            StoryNode story = (StoryNode) this.getOwnerNode().findAncestorWithFlag(2);
            if (!(story instanceof HeaderFooterPartFactory) && !(story instanceof ShapeStoryPart)) {
                return !((LayoutNode6) getParentContainer() != null
                        && ((LayoutNode6) getParentContainer()).findPrevious(this) != getPrevPart());
            }
        }
        return false;
    }

    /**
     * Spans of type 0 that are not paragraph boxes, fields or comments are skipped; the first
     * other span decides, and it must be a page mark.
     */
    public final boolean hasLeadingToken() throws Exception {
        Span2 tmp = (Span2) getHead();
        while (tmp != null) {
            if (tmp instanceof ParagraphBox
                    || tmp instanceof FieldNode
                    || tmp instanceof CommentSpan
                    || tmp.getType() != 0) {
                break;
            }
            tmp = tmp.getPreviousSpanCast();
        }
        return tmp != null && ElementTypes.isPageMark(tmp.getType());
    }

    /**
     * The first span with a non-zero type, walking back from the head, decides: 21779 and 21788
     * end the block, 10528 ends it only in a block-adaptive layout; a box without such a span
     * counts as a block end.
     */
    public final boolean isBlockEnd() throws Exception {
        int valType;
        Span2 tmp = (Span2) getHead();

        while (tmp != null) {
            valType = tmp.getType();
            if (valType != 0) {
                if (valType != 21779 && valType != 21788) {
                    return tmp.getType() == 10528 && tmp.findLayout().getProperties().isBlockAdaptive();
                }
                return true;
            }
            tmp = (Span2) tmp.previousPart;
        }
        return true;
    }

    /**
     * True when the box holds a span of its own with a type other than 0 (framed pictures
     * aside), the span getContentNode returns.
     */
    public final boolean hasContent() throws Exception {
        return this.findContent(true, true) != null;
    }

    public final Span2 getContentNode() throws Exception {
        return findContent(true, true);
    }

    /**
     * A settled box returns true without reaching the superclass. With bit 1 set, it finds the far
     * end of the mergeable chain and walks back to the chain top, clearing dirty state (and so
     * pendingShift) and the cached rendering on every box except the top one.
     */
    @Override
    public final boolean applyAction(int action) throws Exception {
        if (isSettled()) {
            return true;
        }
        if ((action & 1) != 0) {
            depth = 0;
            LayoutBox right = this;
            while (right.isMergeableWithNext()) {
                right = (LayoutBox) right.nextPart;
            }
            LayoutBox left = findTopOfChain();
            while (right != left) {
                right.setDirty(false);
                right.setAps(null);
                right = (LayoutBox) right.previousPart;
            }
        }
        return super.applyAction(action);
    }

    /**
     * Walks forward from the tail while spans stay in this box and owner, returning the first
     * typed span that is not a framed picture, or null.
     */
    public final Span2 findFirstContentAfter() throws Exception {
        Span2 tmp = (Span2) getTail();
        while (tmp != null
                && tmp.getOwnerNode() == getOwnerNode()
                && tmp.getParentContainer() == this) {
            if (tmp.getType() != 0 && !tmp.isPictureWithFrame()) {
                return tmp;
            }
            tmp = (Span2) tmp.nextPart;
        }
        return null;
    }

    /**
     * The group after this one is the container of the span following the head; null when the head
     * is the last span.
     */
    public final LayoutBox getNextGroup() {
        getOwnerNode();

        Span2 next = (Span2) ((Span2) getHead()).nextPart;

        if (next != null) {
            return (LayoutBox) next.getParentContainer();
        }
        return null;
    }

    /**
     * Applies only when the paragraph's shading enables the matrix mode; a tail that is a field
     * end without flag 256 is replaced by the span found seeking back toward the head, and a span
     * with flag 256 or type 10528 blocks merging.
     */
    @Override
    public final boolean isMergeable() throws Exception {
        if (((EncoderSettings) ((ContainerNode4) this.getOwnerNode()).getShading()).isMatrixEnabled()) {
            Span2 tmp = (Span2) getTail();
            if (ElementTypes.hasFlag256(tmp.getType()) == false
                    && ElementTypes.isFieldEnd(((Span2) this.getTail()).getType())) {
                tmp = TextCursor.seekPrevTo(tmp.getNextSpanCast(), (Span2) getHead());
            }
            if (tmp != null && (ElementTypes.hasFlag256(tmp.getType()) || 10528 == tmp.getType())) {
                return false;
            }
            return true;
        }
        return false;
    }

    public final LayoutBox getPreviousGroup() {
        getOwnerNode();
        Span2 prev = (Span2) ((Span2) this.getTail()).previousPart;
        if (prev != null) {
            return (LayoutBox) prev.getParentContainer();
        }
        return null;
    }

    @Override
    public final void setOwner(PartHolder qk) {
        this.owner2 = qk;
    }

    /**
     * Part type 16 is the parent kind computeGroupSize treats as a table cell.
     */
    public final boolean isWrapper() {
        getParentContainer();
        return this.getParentContainer().getPartType() == 16;
    }

    @Override
    public final boolean isRedundant(LayoutNode9 collection) throws Exception {
        if (super.isRedundant(collection) == false) {
            return false;
        }
        if (hasLeadingToken()) {
            return false;
        }
        boolean result = ((ContainerNode4) getOwnerNode()).isCollapsed();
        return result;
    }

    @Override
    public final boolean isDirty() {
        return super.isDirty();
    }

    public final boolean isDirty2() {
        return dirty2;
    }

    public final boolean isDetached() {
        return detached;
    }

    public final boolean isInvalidated() {
        return invalidated;
    }

    /**
     * Created on first call and kept; copy clears it.
     */
    public final LineBoxMetrics getTracker() {
        return tracker == null ? (tracker = new LineBoxMetrics(this)) : tracker;
    }

    public final LineLayout2 getMetrics() {
        return metrics == null ? (metrics = new LineLayout2()) : metrics;
    }

    /**
     * Falls back to the tail span while no explicit end is set.
     */
    public final Span2 getExplicitEnd() {
        return explicitEnd == null ? (Span2) getTail() : explicitEnd;
    }

    public final Span2 getExplicitStart() {
        return explicitStart == null ? (Span2) getHead() : explicitStart;
    }

    public final int getPendingShift() {
        return pendingShift;
    }

    public final int computeGroupSize() {
        // Returns 0 unless all of these hold: there is a parent, in a table cell doNotSnapToGridInCell is off, the
        // style has dimensions, child 2 exists, and the section's layout mode is 1 or 2.
        Parent info = this.getParentContainer();
        if (info == null) return 0;
        if (this.getParentContainer().getPartType() == 16 && this.getDocument().getLayoutOptions().isOption43()) return 0;
        boolean hasDims = ((EncoderSettings) ((ContainerNode4) this.getOwnerNode()).getShading()).isHdrEnabled();
        if (hasDims == false) return 0;
        DocumentPart root = (DocumentPart) this.findPartOfType(2);
        if (root == null) return 0;
        CellStyle2 section = (CellStyle2) ((GridSection) root.getLayout()).getShading();
        int parentDisplay = section.getWordSpacing();
        if (parentDisplay != 1 && parentDisplay != 2) {
            return 0;
        }
        return section.getLineCount();
    }

    /**
     * Walks back from this box to the first one that starts a new container or holds content; null
     * if none does.
     */
    public final LayoutBox findOwningBlock() throws Exception {
        LayoutBox tmp = this;
        while (tmp != null) {
            if (tmp.isPrevDifferentContainer() || tmp.hasContent()) {
                break;
            }
            tmp = (LayoutBox) tmp.previousPart;
        }
        return tmp;
    }

    /**
     * Steps back while the previous box exists, is dirty at the superclass level and merges with
     * its next box; the last box reached is the chain top.
     */
    public final LayoutBox findTopOfChain() throws Exception {
        LayoutBox current;
        LayoutBox prev;

        current = this;
        while (true) {
            prev = (LayoutBox) current.previousPart;

            if (prev == null) break;

            if (prev.superIsDirty() == false) break;

            if (prev.isMergeableWithNext() == false) break;

            current = prev;
        }
        return current;
    }

    public final int getBaseOffset() throws Exception {
        LayoutBox first = this;
        // Walk back to the first box of this container that directly precedes this one.
        while (true) {
            Parent prev = first.getPrevPart();
            if (prev == null || prev.getPartType() != 32) {
                break;
            }
            LayoutBox prevBox = (LayoutBox) prev;
            if (prevBox.getOwnerNode() != getOwnerNode()) {
                break;
            }
            first = prevBox;
        }
        int offset = first.baseOffset;
        // Example: first box preferred height 100 with baseOffset 90 and this box at 130 give 90 +
        // 30 = 120; with baseOffset unset, 100 + 30 = 130.
        return (offset == Integer.MIN_VALUE ? first.getPreferredHeight() : offset) + (getPreferredHeight() - first.getPreferredHeight());
    }

    /**
     * Mirror of findTopOfChain: steps forward while this box merges with the next and that next
     * box is dirty.
     */
    public final LayoutBox findBottomOfChain() throws Exception {
        LayoutBox prev = this;
        LayoutBox cursor;
        while (true) {
            cursor = (LayoutBox) prev.nextPart;

            if (prev.isMergeableWithNext() == false) break;
            if (cursor == null) break;
            if (cursor.superIsDirty() == false) break;

            prev = cursor;
        }
        return prev;
    }

    /**
     * Both boxes must be dirty, share a parent and have equal preferred heights, and the next box
     * must not overlap this one.
     */
    public final boolean isMergeableWithNext() throws Exception {
        if (super.isDirty() == false) {
            return false;
        }
        if (((LayoutBox) this.nextPart) == null) {
            return false;
        }
        if (((LayoutBox) this.nextPart).isDirty() == false) {
            return false;
        }

        Parent myparent = this.getParentContainer();
        Parent nextparent = ((LayoutBox) this.nextPart).getParentContainer();
        if (myparent != nextparent) {
            return false;
        }

        if (this.getPreferredHeight() != ((LayoutBox) this.nextPart).getPreferredHeight()) {
            return false;
        }
        // Overlap is checked in the direction of the text flow.
        if (this.isReversed() == true) {
            if (((LayoutBox) this.nextPart).getPreferredWidth() < this.getEndPosition()) {
                return false;
            }
        }
        else if (((LayoutBox) this.nextPart).getEndPosition() > this.getPreferredWidth()) {
            return false;
        }
        return true;
    }

    /**
     * When unset, asks the owner's run container to renumber, which is expected to fill the field
     * through setCachedOrder; the field is returned as it then stands.
     */
    public final int getCachedOrder() throws Exception {
        if (this.cachedOrder == Integer.MIN_VALUE) {
            this.getOwnerNode();
            ((ContainerNode4) this.getOwnerNode()).getRunContainer();
            ((ContainerNode4) this.getOwnerNode()).getRunContainer().renumberOrder();
        }
        return this.cachedOrder;
    }

    public final int getDepth() {
        return depth;
    }

    public final int getIndex() {
        return index;
    }

    public final int getSortKey() {
        return sortKey;
    }

    public final void setDetached(boolean t) {
        this.detached = t;
    }

    /**
     * Clearing the dirty flag also drops any pending shift.
     */
    @Override
    public final void setDirty(boolean t) {
        super.setDirty(t);
        if (t == false) {
            this.pendingShift = 0;
        }
    }

    public final void setBaseOffset(int i) {
        this.baseOffset = i;
    }

    @Override
    public final void clearLayoutRecursive() {
    }

    public final void setMetrics(LineLayout2 x) {
        this.metrics = x;
    }

    /**
     * Sum of the metrics' content width and content height; forces the metrics to exist.
     */
    public final int getTotalExtent() {
        return this.getMetrics().contentWidth + this.getMetrics().contentHeight;
    }

    public final void setExplicitEnd(Span2 z) {
        this.explicitEnd = z;
    }

    public final void setExplicitStart(Span2 y) {
        this.explicitStart = y;
    }

    public final void setDirty2(boolean t) {
        this.dirty2 = t;
    }

    public final void setSortKey(int u) {
        this.sortKey = u;
    }

    /** Set by LineBreaker2 on a box whose measure is final, so later passes skip its layout. */
    public boolean settled;

    public final boolean isSettled() {
        return settled;
    }

    public final void setSettled(boolean settled) {
        this.settled = settled;
    }

    /** Offset of the line's start within its container, set by LayoutHelper.layoutExtents. */
    public int leadingOffset;

    public final int getLeadingOffset() {
        return leadingOffset;
    }

    public final void setLeadingOffset(int leadingOffset) {
        this.leadingOffset = leadingOffset;
    }

    /** The list of boxes this box belongs to; NodeLayouter hands it on to the box that takes over. */
    public ArrayList<LayoutBox> ownerList;

    public final ArrayList<LayoutBox> getOwnerList() {
        return ownerList;
    }

    public final void setOwnerList(ArrayList<LayoutBox> ownerList) {
        this.ownerList = ownerList;
    }

    /**
     * Vertical shift of the line's text, never positive: LayoutHelper.layoutParagraph sets it for
     * exact line spacing, and the renderers add it to the glyph and highlight positions.
     */
    public int offset;

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    /** The document model the paragraph of this box belongs to. */
    public final Document2 getDocument() {
        return this.getOwnerNode().getDocument().document;
    }

    /**
     * The document's layout options: SpanBuilder builds them on the body's end mark, and
     * AbstractParser.buildNode hands them to the body story (the ordered PageList) as its shading.
     */
    public final ShapeProperties4 getProperties() {
        return (ShapeProperties4) this.getOwnerNode().getDocument().getSectionStyles().getShading();
    }

    /** The document's hyphenation settings, which HyphenSplitter applies to this box. */
    public final LayoutSettings getParagraphFormat() {
        return this.getDocument().getPageFormat();
    }

    /** On while LineLayout3 lays out this box as a fragment of a band segment. */
    public boolean pendingFlag;

    public final void setPendingFlag(boolean pendingFlag) {
        this.pendingFlag = pendingFlag;
    }

    /** Cleared by LineLayout3 when the fragment would cut a word, before it retries the next segment. */
    public boolean breakable = true;

    public final void setBreakable(boolean breakable) {
        this.breakable = breakable;
    }

    /** Set to 1 by LineLayout3 for a wrapped box that found no free segment on its first probe. */
    public int lineCount;

    public final void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    /** Clears the band-layout state LineLayout3 leaves on the box, before its extents are laid out again. */
    public final void resetFlags() {
        this.pendingFlag = false;
        this.breakable = true;
        this.lineCount = 0;
    }

    /**
     * The paragraph's border group is broken before this box: there is no box before it, or that
     * box lies in another part (page, column or cell).
     */
    public final boolean isLeftClosed() {
        return previousPart == null || previousPart.getParentContainer() != getParentContainer();
    }

    /** The border group is broken after this box: no box follows it in the same part. */
    public final boolean isRightClosed() {
        return nextPart == null || nextPart.getParentContainer() != getParentContainer();
    }

    /** The box's top relative to its page (the high half of getOffsetToPage). */
    public final int computeAbsoluteOffset() throws Exception {
        return (int) (getOffsetToPage() >> 32);
    }

    /** The box's only own content is the mark that ends it (no text before it). */
    public final boolean isEmptyBox() throws Exception {
        return findFirstContentAfter() == findContent(true, true);
    }

    /** The box ends with a section break that starts a new page or column (not a continuous one, 21858). */
    public final boolean isForced() throws Exception {
        Span2 mark = findContent(true, true);
        return mark != null && ElementTypes.isSectionMark(mark.getType()) && mark.getType() != 21858;
    }

    /** The box ends below the bottom of the given container. */
    public final boolean isOutsideOf(LayoutNode9 container) throws Exception {
        return getEndOffset() > container.measureSize();
    }

    /** The cached order has been set (getCachedOrder holds MIN_VALUE until then). */
    public final boolean isCachedOrder() {
        return cachedOrder != Integer.MIN_VALUE;
    }

    /**
     * A later fragment of a line that floats split into segments: the box before it belongs to the
     * same paragraph and sits at the same y (as isMergeableWithNext pairs boxes).
     */
    public final boolean isContinuation() throws Exception {
        Parent prev = this.previousPart;
        return prev != null && prev.getPartType() == 32 && prev.getOwnerNode() == getOwnerNode()
                && prev.getPreferredHeight() == getPreferredHeight();
    }

    /** The box's paragraph is anchored with a free axis (classifyAnchor gives 2). */
    public final boolean isAnchored() {
        return classifyAnchor() == 2;
    }

    /** A line break is pending on the line's metrics. */
    public final boolean hasPendingBreak() {
        return getMetrics().lineBreakPending;
    }

    /** Marks the box laid out (locked) while it still belongs to a paragraph; false once it has none. */
    public final boolean layout() {
        if (!hasContainer()) return false;
        setLocked(true);
        return true;
    }

    /** The box lies in a frame (part type 1024), whose limit bounds the layout of the chain. */
    public final boolean hasLimit() {
        return findPartOfType(1024) != null;
    }

    public final LayoutNode9 getLimitSettings() {
        return (LayoutNode9) findPartOfType(1024);
    }

    /** Text direction (key 2440) of the section column the box lies in; 0, horizontal, outside one. */
    private int getSectionDirection() {
        DocumentPart column = (DocumentPart) findPartOfType(2);
        return column == null ? 0 : ((CellStyle2) ((GridSection) column.getLayout()).getShading()).getDirection();
    }

    /** Vertical text: direction 1 (top to bottom), or 4 and 5 as Geometry.isTextVertical reads them. */
    public final boolean isVertical() {
        int direction = getSectionDirection();
        return direction == 1 || direction == 4 || direction == 5;
    }

    /** Rotated text: the bottom-to-top directions 2 and 7. */
    public final boolean isRotated() {
        int direction = getSectionDirection();
        return direction == 2 || direction == 7;
    }

    public final void setDepth(int r) {
        this.depth = r;
    }

    public final void setInvalidated(boolean z) {
        this.invalidated = z;
    }

    public final void setPendingShift(int i) {
        if (i != 0) this.classifyAnchor();
        this.pendingShift = i;
    }

    public final void markFlagged() {
        this.flagged = true;
    }

    public final boolean isFlagged() {
        return this.flagged;
    }

    public final void setCachedOrder(int v) {
        this.cachedOrder = v;
    }

    public final void setIndex(int s) {
        this.index = s;
    }

    /**
     * True when no span precedes the tail span.
     */
    public final boolean hasPendingOwner() {
        return ((Span2) this.getTail()).previousPart == null;
    }

    @Override
    public final int getPartType() {
        return 32;
    }

    private boolean superIsDirty() {
        return super.isDirty();
    }

    /**
     * Follows detached boxes to their owner node's parent root until one is attached, then returns
     * the superclass owner of that box.
     */
    @Override
    public final LayoutBox getOwner2() {
        LayoutBox q = this;
        while (q.isDetached()) {
            q = ((ContainerNode4) q.getOwnerNode()).getParentRoot();
        }
        return q.superGetOwner2();
    }

    private LayoutBox superGetOwner2() {
        return super.getOwner2();
    }

    @Override
    public final PartHolder getOwner() {
        if (this.owner2 == null) this.owner2 = new PartHolder(this);
        return this.owner2;
    }

    @Override
    public final void removeChild(Parent f, boolean t) throws Exception {
        Span2 span = ComponentLocator.find(f, Span2.class);
        if (this.hasExplicitBounds()) {
            if (this.getExplicitStart() == span) {
                this.setExplicitStart(span.getPreviousSpan());
            }
            if (this.getExplicitEnd() == span) {
                this.setExplicitEnd(span.getNextSpan());
            }
        }
        super.removeChild(f, t);
    }

    @Override
    public final Parent copy() {
        LayoutBox r = (LayoutBox) super.copy();
        r.tracker = null;
        r.metrics = null;
        r.index = 0;
        r.detached = false;
        r.flagged = false;
        r.explicitStart = null;
        r.explicitEnd = null;
        return r;
    }

    @Override
    public final CloneableContent getAps() throws Exception {
        if (super.getAps() == null && (21577 != findContent(true, true).getType() || ((Span2) this.getHead()).nextPart == null || 21595 != ((LayoutBox) ((Span2) this.getHead()).nextPart.getParentContainer()).findFirstContentAfter().getType())) {
            RenderDelegate r = new RenderDelegate(this);
            TimedSegment s = new TimedSegment(this, 0L);
            s.render(r);
            super.setAps(r.getResult());
        }
        return super.getAps();
    }

    /**
     * Walks back from the head while spans share this owner (and, with ownOnly, this container);
     * returns the first non-zero typed span, skipping framed pictures when skipFramed is set, or
     * null.
     */
    public final Span2 findContent(boolean skipFramed, boolean ownOnly) throws Exception {
        Span2 tmp = (Span2) getHead();
        while (tmp != null
                && tmp.getOwnerNode() == getOwnerNode()
                && ((ownOnly == false) || tmp.getParentContainer() == this)) {
            if (tmp.getType() != 0 && (!skipFramed || !tmp.isPictureWithFrame())) {
                return tmp;
            }
            tmp = (Span2) tmp.previousPart;
        }
        return null;
    }

    /**
     * Block-adaptive paragraphs give 1 for wrap type 3 and 0 otherwise; others give 2 only with
     * slicing on, at least one axis not fixed and anchor mode 1 or 2; without an owner node it is
     * 0.
     */
    public final int classifyAnchor() {
        if (this.getOwnerNode() != null) {
            ContainerNode4 ci = (ContainerNode4) this.getOwnerNode();
            if (ci.getProperties().isBlockAdaptive()) {
                if (((EncoderSettings) ci.getShading()).getWrapType() == 3) {
                    return 1;
                }
                return 0;
            }
            if (ci.getProperties().isSliceEnabled() && (!ci.getProperties().isHorizontallyFixed() || !ci.getProperties().isVerticallyFixed())
                    && (ci.getProperties().getAnchorMode() == 1 || ci.getProperties().getAnchorMode() == 2)) {
                return 2;
            }
        }
        return 0;
    }
}
