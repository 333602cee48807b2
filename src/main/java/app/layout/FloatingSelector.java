/*
 * Matches floating boxes against a layout owner, which is either a page region (part type 1, "page
 * mode") or a flow block, and gathers the parts they overlap into items. getNodes picks the float
 * list to scan from the owner's mode. applyToNode and applyToSubtree feed collectOverlaps, which
 * appends overlapping parts. removeUnmatched then applies action 3 to them and empties the list,
 * and commitItem triggers that after the node list removes through a source. runScan sets started
 * once, which changes what findFirstIndex and isSelectable accept. computeRect narrows a rectangle
 * around intersecting floats.
 */
package app.layout;

import app.core.ListUtils;
import app.core.Rectangle;
import app.core.UnitConverter2;
import java.util.ArrayList;
import java.util.Iterator;

public final class FloatingSelector {
    /**
     * Appended to by collectOverlaps and emptied by removeUnmatched or clearItems. While it is
     * non-empty, needsRelayout reports true.
     */
    public ArrayList<Parent> items = new ArrayList<>();
    /**
     * Set by the first runScan call and never reset here. Once true, findFirstIndex returns 0, and
     * page-mode isSelectable accepts kind-3 boxes without requiring a float anchor.
     */
    public boolean started;
    /**
     * Cast to Region4 in page mode and to FlowBlock otherwise, so its part type must match the
     * branch taken.
     */
    public LayoutNode9 owner;

    public FloatingSelector(LayoutNode9 ownerNode) {
        owner = ownerNode;
    }

    /**
     * A null return means "no layout to apply". Float type 21595 uses the host paragraph of the
     * box's node, and 25604 uses the owner of the box's source. Each applies only when that node's
     * nearest type-16 part is a different object from block; any other float type yields null.
     */
    public static LayoutNode4 resolveValue(FloatBox box, FlowBlock block) {
        switch (box.getFloatType()) {
            case 21595:
                if (box.getNode().findPartOfType(16) != block) {
                    LayoutBox5 host = (LayoutBox5) box.getNode();
                    return (ParagraphNode) host.getOwnerNode();
                }
                return null;
            case 25604:
                LayoutNode5 source = (LayoutNode5) box.getSource();
                if (source.findPartOfType(16) != block) {
                    return source.getOwnerNode();
                }
                return null;
            default:
                return null;
        }
    }

    public static void applyTarget(LayoutNode6 node, FloatBox box) {
        // On a type-2 node with an anchor, the anchor receives the layout instead of the node. The
        // layout is the owner of the box's float node.
        LayoutNode9 target = node;
        if (node.getPartType() == 2) {
            if (box.getAnchor() != null) {
                target = box.getAnchor();
            }
        }
        target.setLayout(box.findFloatNode().getOwnerNode());
        box.getSource().toString();
    }

    /**
     * Only type-32 parts can qualify. A redundant break always qualifies. So does an empty
     * first-child box inside a type-2 chain-head section whose grid shading column span is not 1
     * and whose content has type 21858. The casts require the section layout to be a GridSection
     * with CellStyle2 shading.
     */
    public static boolean isRemovable(Parent part) throws Exception {
        if (part.getPartType() != 32) {
            return false;
        }
        LayoutBox box = (LayoutBox) part;
        if (box.isRedundantBreak()) {
            return true;
        }
        if (box.getParentContainer().getPartType() == 2) {
            DocumentPart section = (DocumentPart) box.getParentContainer();
            if (box.isEmptyBox()
                    && box.isFirstChild()
                    && ((CellStyle2) ((GridSection) section.getLayout()).getShading()).getColumnSpan() != 1
                    && section.isChainHead()
                    && box.findContent(true, true).getType() == 21858) {
                return true;
            }
        }
        return false;
    }

    /**
     * With a null stopPart every item counts as unmatched, so each gets action 3 and the count
     * equals the item count. Otherwise the walk starts at the item's type-2 ancestor but steps to
     * the next part before comparing. An item therefore matches only when stopPart follows its
     * ancestor, and a null ancestor never matches. The list is cleared in every case.
     */
    public final int removeUnmatched(DocumentPart stopPart) throws Exception {
        int removed = 0;
        for (int index = 0; index < items.size(); ++index) {
            boolean matched = false;
            Parent item = items.get(index);
            if (stopPart != null) {
                DocumentPart part = (DocumentPart) item.findPartOfType(2);
                while (part != null) {
                    part = (DocumentPart) part.getNextPart();
                    if (part == stopPart) {
                        break;
                    }
                }

                matched = part == stopPart;
            }

            if (!matched) {
                item.applyAction(3);
                ++removed;
            }
        }

        items.clear();
        return removed;
    }

    /**
     * Acts only when the block's grandparent is a type-2 section that is last of its group. Among
     * floats whose node is an ancestor of block, unflagged ones are flagged and applied with an
     * inflated area, while the first already-flagged one is remembered. If anything was applied,
     * the section gets the owner of block's parent and the method returns. Otherwise the
     * remembered box's layout goes onto block and its source is committed.
     */
    public final void resolveParentCopy(FlowBlock block) throws Exception {
        if (block.getParentContainer().getParentContainer().getPartType() != 2) {
            return;
        }
        DocumentPart section = (DocumentPart) block.getParentContainer().getParentContainer();
        if (!section.isLastOfGroup()) {
            return;
        }
        boolean applied = false;
        FloatBox firstFlagged = null;

        for (FloatBox box : getNodes()) {
            if (!block.hasAncestor(box.getNode())) {
                continue;
            }
            if (box.isFlagged()) {
                if (firstFlagged == null) {
                    firstFlagged = box;
                }
                continue;
            }

            box.markFlagged();
            applyToNode(box, true);
            applied = true;
        }

        if (applied) {
            LayoutNode4 baseNode = ((LayoutBox5) block.getParentContainer()).getOwnerNode();
            if (baseNode != null) {
                section.setLayout(baseNode);
            }

            return;
        }

        if (firstFlagged != null) {
            FlowBlock parentBlock = block;
            parentBlock.setLayout(resolveValue(firstFlagged, parentBlock));
            commitItem(firstFlagged.getSource());
        }
    }

    /**
     * Page mode accepts kind 3 once scanning has started or the box is float-anchored. Flow mode
     * accepts only kind 4.
     */
    public final boolean isSelectable(FloatBox box) {
        if (isPageMode()) {
            return box.getKind() == 3 && (started || box.isFloatAnchored());
        }
        return box.getKind() == 4;
    }

    /**
     * The rectangle spans the node's content width, starts offset below its top padding, and is
     * measureSize plus (preferredHeight minus offset) tall. Example for an only-inline type-8
     * child: preferredHeight 500 and paragraph content height 120 give offset 380, so y is
     * paddingTop+380 and the height is measureSize+120. Page mode then shifts it by the node's
     * page offset.
     */
    public final Rectangle boundsOf(Parent part, LayoutNode9 node) throws Exception {
        int offset = 0;

        switch (part.getPartType()) {
            case 8:
                LayoutBox5 renderer = (LayoutBox5) part;
                if (renderer.isOnlyInlineChild()) {
                    offset = part.getPreferredHeight() - ((DocObject) ((ParagraphNode) renderer.getOwnerNode()).getParentNode()).getContentHeight();
                } else {
                    offset = part.getPreferredHeight();
                }
                break;
            case 32:
                offset = FloaterHelper.commonDepth((LayoutBox) part);
                break;
            default:
                offset = part.getPreferredHeight();
        }

        int extra = part.getPreferredHeight() - offset;
        return offsetRect(
                node,
                new Rectangle(
                        node.getPaddingLeft(), node.getPaddingTop() + offset, node.getContentWidth(), part.measureSize() + extra
                )
        );
    }

    /**
     * Type-16 nodes and sections without bounds return false. Boxes with an empty source or a flag
     * are skipped. Boxes hosted in another section are only remembered, first and last. The rest,
     * when anchored above, pass their float node's owner to their anchor and are cleared from
     * their node. Afterwards the last moved box goes through applyTarget and the first one's
     * source is committed. The result is true when anything moved or a vertically aligned box was
     * handled.
     */
    public final boolean applyLayoutChanges(LayoutNode6 node) throws Exception {
        if (node.getPartType() == 16) {
            return false;
        }
        Region4 region = node.findSection();
        if (region.ensureBounds(false) == null) {
            return false;
        }
        FloatBox firstMoved = null;
        boolean aligned = false;
        FloatBox lastMoved = null;

        for (FloatBox box : region.ensureBounds(true)) {
            if (box.isEmptySource() || box.isFlagged()) {
                continue;
            }
            // floats hosted in another region are handed over to that region
            if (region != box.getNode().findSection()) {
                if (firstMoved == null) {
                    firstMoved = box;
                }
                if (box.getSource() instanceof LayoutNode5) {
                    ((LayoutBox) ((LayoutNode5) box.getSource()).getParentContainer())
                            .markFlagged();
                }
                lastMoved = box;
                continue;
            }
            if (box.isAnchoredAbove()) {
                Parent floatNode = box.findFloatNode();
                floatNode.getParentContainer();
                LayoutNode4 layout = floatNode.getOwnerNode();
                box.getAnchor().setLayout(layout);
                box.clearFromNode();
                if (box.isVerticalAligned()) {
                    aligned = true;
                }
            }
        }

        boolean moved = firstMoved != null;
        if (moved) {
            applyTarget(node, lastMoved);
            commitItem(firstMoved.getSource());
        }
        return moved || aligned;
    }

    public final boolean isPageMode() {
        return owner.getPartType() == 1;
    }

    public final int getItemCount() {
        return items.size();
    }

    /** True while parts collected for the floats are still waiting to be applied. */
    public final boolean needsRelayout() {
        return !items.isEmpty();
    }

    public final boolean applyFirst() throws Exception {
        // The cast requires the owner to be a FlowBlock. The break sits at the top of the next
        // pass, so only the first box whose resolveValue is non-null is applied. It also marks the
        // owner's parent dirty and commits that box's source.
        FlowBlock block = (FlowBlock) owner;
        Iterator<FloatBox> iterator = this.getNodes().iterator();

        FloatBox found = null;
        while (iterator.hasNext()) {
            FloatBox candidate = iterator.next();
            if (found != null) {
                break;
            }

            LayoutNode4 layout = resolveValue(candidate, block);
            if (layout != null) {
                block.setLayout(layout);
                this.owner.getParentContainer().setDirty(true);
                found = candidate;
            }

        }

        boolean applied = found != null;
        if (applied) {
            commitItem(found.getSource());
        }

        return applied;
    }

    public final void clearItems() {
        items.clear();
    }

    public final int removeAll() throws Exception {
        // A null stop part makes every pending item unmatched, so all are removed.
        return removeUnmatched(null);
    }

    /**
     * Before scanning has started, this returns the first selectable index, or the count when
     * there is none, in which case computeRect's loop does nothing.
     */
    public final int findFirstIndex() {
        if (started) {
            return 0;
        }
        for (int i = 0; i < getNodes().getCount(); ++i) {
            FloatBox box = getNodes().getItem(i);
            if (isSelectable(box)) {
                return i;
            }
        }
        return getNodes().getCount();
    }

    public final ElementList4 getNodes() {
        return isPageMode()
                ? ((Region4) owner).ensureBounds(true)
                : ((FlowBlock) owner).ensureSideList();
    }

    /**
     * Only the first call does work, and in flow mode it just sets started. In page mode it
     * applies each box that comes before the first float-anchored one, without inflating its area,
     * and then removes everything collected. It returns true when at least one part was removed.
     */
    public final boolean runScan() throws Exception {
        if (started) {
            return false;
        }
        started = true;
        if (!isPageMode()) {
            return false;
        }
        items.size();

        for (FloatBox box : getNodes()) {
            if (box.isFloatAnchored()) {
                break;
            }
            applyToNode(box, false);
        }

        return removeUnmatched(null) > 0;
    }

    public final boolean isMarkerNode() {
        // The short-circuit keeps the FormulaNode cast from running unless the owner is type 16.
        return owner.getPartType() == 16 && ((FormulaNode) ((FlowBlock) owner).getOwnerNode()).isBlockLayout();
    }

    public final Rectangle offsetRect(LayoutNode9 node, Rectangle rect) throws Exception {
        if (!isPageMode()) {
            return rect;
        }
        // low 32 bits hold the x offset, high 32 bits the y offset
        long offset = node.getOffsetToPage();
        return new Rectangle(rect.getX() + (int) offset, rect.getY() + (int) (offset >> 32), rect.getWidth(), rect.getHeight());
    }

    /**
     * Boxes are visited from findFirstIndex, each recomputed first. Only unflagged boxes whose
     * cached rect meets rect, and in page mode lies within pageBounds, are considered. Each one
     * that also meets the shrinking available area lowers limit to its top and keeps the left or
     * right gap beside it. Example: available x 0 width 1000, float from 600 to 800, maxWidth 300.
     * The left gap of 600 fits and the right gap of 200 does not, so available becomes x 0 width
     * 600.
     */
    public final Rectangle computeRect(Rectangle rect, boolean preferRight) throws Exception {
        Rectangle available = new Rectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        // With no limiting float, the returned height is 1073741823.
        int limit = rect.getY() + 1073741823;

        Rectangle pageBounds = Rectangle.EMPTY;
        if (isPageMode()) {
            Region4 region = (Region4) owner;
            pageBounds = new Rectangle(
                    region.getPaddingLeft(),
                    region.getRightBound(),
                    region.getRightBound() - region.getPaddingLeft(),
                    region.getLeftBound() - region.getRightBound()
            );
        }

        for (int k = findFirstIndex(); k < getNodes().getCount(); ++k) {
            FloatBox box = getNodes().getItem(k);
            box.recompute();
            if (!box.isFlagged()) {
                if (box.hasCachedRect() && box.getCachedRect().intersects(rect) && (!isPageMode() || pageBounds.contains(box.getCachedRect().getBounds())))
                {

                    if (box.getCachedRect().intersects(available)) {
                        boolean above = box.getCachedRect().getY() < available.getY();
                        // A box whose style mode is active and that does not start above the
                        // available top is ignored, unless the story owner is in layout-compat
                        // mode.
                        if (!box.getStyleProps().isModeActive() || above || owner.getStory().getOwner().isLayoutCompat()) {
                            limit = Math.min(limit, box.getCachedRect().getTop());
                            boolean fitsLeft = box.getCachedRect().getX() - available.getX() >= box.getMaxWidth();
                            boolean fitsRight = available.getRight() - box.getCachedRect().getRight() >= box.getMaxWidth();
                            // The left gap is declined only when preferRight is set and the right
                            // gap also fits.
                            boolean useLeft = !(preferRight && fitsRight);
                            if (fitsLeft && useLeft) {
                                available = new Rectangle(available.getX(), available.getY(), box.getCachedRect().getX() - available.getX(), available.getHeight());
                            } else if (fitsRight) {
                                available = new Rectangle(box.getCachedRect().getRight(), available.getY(), available.getRight() - box.getCachedRect().getRight(), available.getHeight());
                            } else {
                                // When neither gap fits, width and height collapse to zero.
                                available = new Rectangle(available.getX(), available.getY(), 0, 0);
                            }
                        }
                    }
                }
            }
        }

        int height = limit - available.getY();
        return new Rectangle(available.getX(), available.getY(), available.getWidth(), height);
    }

    /**
     * With expand set, the cached region grows on all four sides by 10 converted to milli-units
     * before overlapping parts are collected.
     */
    public final void applyToNode(FloatBox box, boolean expand) throws Exception {
        Region3 region = box.getCachedRect();
        if (expand) {
            int margin = UnitConverter2.toMilliUnits(10);
            region = region.inflate(margin, margin, margin, margin);
        }
        if (!isPageMode()) {
            box.getKind();
        }
        applyToSubtree(region, null);
    }

    /**
     * visitState is 0 for nothing found, 1 for an overlap found, and -1 once stopPart is reached
     * without an earlier or own overlap. The node's content box, made 1073741823 tall, is
     * intersected with area, and each visible, non-special, non-removable part from the tail
     * onward is tested against the pieces. After -1 is set, later overlaps no longer raise the
     * result.
     */
    public final boolean collectOverlaps(LayoutNode9 node, Region3 area, Parent stopPart) throws Exception {
        int visitState = 0;
        Rectangle bounds = offsetRect(node, new Rectangle(node.getPaddingLeft(), node.getPaddingTop(), node.getContentWidth(), 1073741823));
        Region3[] regions = ShapeGeometry.intersect(area, new Region3(bounds));
        Parent part = node.getTail();

        while (part != null) {
            if (!FloaterHelper.isSpecialPosition(part) && part.isVisible() && !isRemovable(part)) {
                Rectangle partBounds = boundsOf(part, node);
                if (regions != null) {
                    for (Region3 region : regions) {
                        if (region.intersects(partBounds)) {
                            ListUtils.addAndGetIndex(items, part);
                            if (visitState >= 0) {
                                visitState = 1;
                            }
                            break;
                        }
                    }
                }

                // -1 marks that the stop part was reached without any overlap so far
                if (part == stopPart && visitState <= 0) {
                    visitState = -1;
                }
            }

            part = part.getNextPart();
        }

        // Reaching -1 requires stopPart to have been visited, so it is non-null here. It still
        // counts when its bottom lies below the area's top.
        if (visitState < 0 && boundsOf(stopPart, node).getBottom() > area.getY()) {
            visitState = 1;
        }

        return visitState > 0;
    }

    /**
     * Flow mode scans the owner directly. Page mode walks the region's parts from its tail,
     * skipping invisible parts and parts whose preferred width or height is Integer.MIN_VALUE. It
     * scans those whose rectangle meets area and stops after stopPart's type-2 ancestor. The
     * result ORs all scans.
     */
    public final boolean applyToSubtree(Region3 area, Parent stopPart) throws Exception {
        boolean overlaps = false;
        if (!isPageMode()) {
            overlaps |= collectOverlaps(owner, area, stopPart);
        } else {
            Region4 region = (Region4) owner;
            DocumentPart lastPart = (DocumentPart) (stopPart != null ? stopPart.findPartOfType(2) : null);
            DocumentPart part = (DocumentPart) region.getTail();

            while (part != null) {
                if (part.isVisible()) {
                    if (part.getPreferredWidth() == Integer.MIN_VALUE || part.getPreferredHeight() == Integer.MIN_VALUE) {
                        if (part.getPreferredWidth() == Integer.MIN_VALUE) {
                            part.getPreferredHeight();
                        }
                    } else if (area.intersects(new Rectangle(part.getPreferredSize(), part.getExtent()))) {
                        overlaps |= collectOverlaps(part, area, stopPart);
                    }
                }

                // With a null stopPart, lastPart is null and the walk runs to the end of the
                // region.
                if (part == lastPart) {
                    break;
                }
                part = (DocumentPart) part.getNextPart();
            }
        }

        return overlaps;
    }

    public final void commitItem(Object src) throws Exception {
        // Pending items are removed only when the node list reports that it removed through src.
        if (getNodes().removeThrough(src, this)) {
            removeUnmatched(null);
        }
    }

    public final int getBottomLimit() throws Exception {
        // Flow mode uses the same 1073741823 bound as computeRect's initial limit.
        return isPageMode()
                ? ((Region4) owner).getLeftBound()
                : 1073741823;
    }

    public final LayoutNode9 getOwner() {
        return owner;
    }
}
