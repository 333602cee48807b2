/*
 * A floating layout box for a node whose resolved graphic layout reports a wrap kind;
 * createIfWrapped builds one only in that case. measureSelf computes and caches the shape's
 * rectangle, plus a wrap outline for special style kinds, then translates it into place.
 * findClearance scans the floats already placed in a selector for the lowest bottom edge crossing
 * this box's line. getFallbackSize uses that edge to move the start/end range past them. Several
 * methods also branch on a vertical text case, where the owner's shading height setting picks the
 * paddings and extents.
 */
package app.layout;

import app.core.LongBits;
import app.core.Rect2;
import app.core.Rectangle;
import app.core.Text2;
import app.core.UnitConverter2;

public final class WrapLayoutBox extends FloatBox {
    /**
     * Set once by measureSelf from the geometry in toMilli units and never moved. getLeftShift,
     * getTopShift, adjustStart and measureWith read it, so measureSelf must run first.
     */
    public Region3 bounds;
    /**
     * Set only for special style kinds, to the reversed geometry path or to bounds itself;
     * measureWith shifts it along with the region.
     */
    public Region3 wrapBounds;

    public WrapLayoutBox(LayoutNode5 part) {
        super(part, part.getGraphicRef().getResolvedLayout(), part, part);
    }

    /**
     * Returns the cached rectangle instead of measuring again.
     */
    @Override
    public final Region3 measure() throws Exception {
        return this.getCachedRect();
    }

    /**
     * The common depth of the source's parent container plus that container's leading offset.
     */
    public final int getStartOffset() throws Exception {
        LayoutBox box = (LayoutBox)((LayoutNode5)this.getSource()).getParentContainer();
        return FloaterHelper.commonDepth(box) + box.getLeadingOffset();
    }

    /**
     * True only for a block-level box whose owner's formula node reports block layout; the shift
     * and intrinsic-size methods then switch to the height-setting cases.
     */
    public final boolean isVerticalText() {
        return this.isBlockLevel() && ((FormulaNode)((FlowBlock)this.getOwner()).getOwnerNode()).isBlockLayout();
    }

    /**
     * Difference between the source's and the owner's translation along axis 1; for example, 1500
     * and 1200 give 300.
     */
    public final int getTextWidthDelta() throws Exception {
        this.isBlockLevel();
        return (int)Parent.computeTranslation((LayoutNode5)this.getSource(), 1, false, false) - (int)Parent.computeTranslation(this.getOwner(), 1, false, false);
    }

    public final String describeOrientationError() {
        return Text2.format("{0} text orientation not handled", ((TextBoxSettings)((FormulaNode)((FlowBlock)this.getOwner()).getOwnerNode()).getShading()).getHeight());
    }

    /**
     * Zero unless the owner has part type 16. Otherwise it is the owner's content width minus an
     * inline offset, taken from LayoutUtils2's container for position type 1 or from the owner's
     * parent otherwise. For example, 5000 minus 1200 gives 3800.
     */
    public final int getRotatedOffset() throws Exception {
        if (this.getOwner().getPartType() != 16) {
            return 0;
        }
        FlowBlock block = (FlowBlock)this.getOwner();
        block.getContentWidth();
        int extent = block.getContentWidth();
        LayoutBox5 container = LayoutUtils2.getContainer(block);
        return extent
            - (((FormulaNode)block.getOwnerNode()).getPositionType() == 1
                ? container.getInlineOffset()
                : ((LayoutBox5)block.getParentContainer()).getInlineOffset());
    }

    /**
     * Requires isBlockKind, together with block level, style font size 2 or alignment 2.
     * isReplaced and hasSpecialFlow return this, and clampMin depends on it.
     */
    public final boolean isWrapped() {
        return (this.isBlockLevel() || this.getStyleProps().getFontSize() == 2 || this.getStyleProps().getAlignment() == 2) && this.isBlockKind();
    }

    public final int getLeftShift() throws Exception {
        if (!this.isVerticalText()) {
            return this.getStartOffset();
        } else {
            FlowBlock block = (FlowBlock)this.getOwner();
            // In vertical text the width delta is taken relative to the owner's left padding
            // before the height case is chosen.
            int delta = this.getTextWidthDelta() - block.getPaddingLeft();
            switch (((TextBoxSettings)((FormulaNode)block.getOwnerNode()).getShading()).getHeight()) {
                case 1:
                case 5:
                    return block.getPaddingTop() + delta;
                case 2:
                case 4:
                default:
                    this.describeOrientationError();
                    return 0;
                case 3:
                    // Counts back from the rotated offset; for example, 3800 − 200 − 1000 (bounds
                    // height) gives 2600.
                    return this.getRotatedOffset() - delta - this.bounds.getHeight();
            }
        }
    }

    /**
     * Unlike getLeftShift, this tests only the owner's block layout and not isVerticalText.
     * Without block layout it returns the plain width delta.
     */
    public final int getTopShift() throws Exception {
        this.isBlockLevel();
        FlowBlock block = (FlowBlock)this.getOwner();
        if (!((FormulaNode)block.getOwnerNode()).isBlockLayout()) {
            return this.getTextWidthDelta();
        } else {
            int delta = this.getStartOffset() - block.getPaddingTop();
            switch (((TextBoxSettings)((FormulaNode)block.getOwnerNode()).getShading()).getHeight()) {
                case 1:
                case 5:
                    // Measured from the far side: inner width minus delta minus the bottom of
                    // bounds, so 8000 − 300 − 1200 gives 6500.
                    return block.getInnerWidth() - delta - this.bounds.getBottom();
                case 2:
                case 4:
                default:
                    this.describeOrientationError();
                    return 0;
                case 3:
                    return block.getPaddingLeft() + delta;
            }
        }
    }

    @Override
    public final int getMaxWidth() {
        int wrapType = ((LayoutNode5)this.getSource()).getGraphicRef().getResolvedLayout().getKind();
        // Wrap kinds 4 and 5 give 9.0 before conversion. Other kinds give 19.2 for a compact
        // source and 18.3 otherwise.
        return UnitConverter2.toMilli(wrapType != 4 && wrapType != 5 ? (((LayoutNode5)this.getSource()).isCompact() ? 19.2 : 18.3) : 9.0);
    }

    // Lowest bottom edge of the placed floats that overlap this box's line, or 0 when none applies.
    public final int findClearance(int top) throws Exception {
        LayoutBox box = (LayoutBox)((LayoutNode5)this.getSource()).getParentContainer();
        // Root-flow containers and boxes not anchored to a float return 0 at once; so do dirty and
        // removable containers below.
        if (!box.getOwnerNode().isRootFlow() && this.isFloatAnchored()) {
            if (box.isDirty2()) {
                return 0;
            } else if (FloatingSelector.isRemovable(box)) {
                return 0;
            } else {
                int edge;
                FloatingSelector selector;
                long position;
                // The two branches differ only in where the selector, the packed position and the
                // left edge come from. In both, the high 32 bits of the position are later used as
                // the line start and the low 32 bits as the x limit.
                if (this.isBlockLevel()) {
                    FlowBlock block = (FlowBlock)box.getParentContainer();
                    selector = block.getOrCreateHelper(false);
                    position = LongBits.pack(box.getPreferredWidth(), box.getPreferredHeight());
                    edge = block.getPaddingLeft();
                } else {
                    selector = box.findSection().ensureCache(false);
                    position = Parent.computeTranslation(box, 1, false, false);
                    edge = box.getParentContainer().getPaddingLeft();
                }

                if (selector == null) {
                    return 0;
                } else {
                    // For example, a position with high half 300 and low half 1500 gives start
                    // 300. A float then passes the x test only when its x is at most 1500.
                    int start = (int)(position >> 32);
                    int extent = box.measureSize();
                    int leftPadding = box.getMetrics().leadingSpan();
                    int rightPadding = box.getMetrics().trailingSpan();
                    int innerStart = start + leftPadding;
                    // The inner span leaves out the leading and trailing paddings and is clamped
                    // at 0. Extent 400 with paddings 150 and 100 gives 150; paddings totalling
                    // more than the extent give 0, which overlaps rejects.
                    int innerExtent = Math.max(0, extent - leftPadding - rightPadding);
                    // A wrapping box shrinks both spans to one unit, so a float counts only if it
                    // covers the start coordinate itself.
                    if (box.shouldWrap()) {
                        extent = 1;
                        innerExtent = 1;
                    }

                    int result = 0;

                    // Scanning begins at the selector's first index; floats with no cached
                    // rectangle are ignored.
                    for (int index = selector.findFirstIndex(); index < selector.getNodes().getCount(); index++) {
                        FloatBox other = selector.getNodes().getItem(index);
                        if (other.hasCachedRect()) {
                            ContainerNode4 document = (ContainerNode4)box.getOwnerNode();
                            // The other float's owner node is taken only when it has this class's
                            // float type; for any other type the comparison uses null.
                            LayoutNode4 otherDocument = other.getFloatType() == 25604
                                ? ((LayoutNode5)other.getSource()).getOwnerNode()
                                : null;
                            // A float from the same owner node is ignored when this box's wrap
                            // kind is 1, 2, 4 or 5; other kinds still consider it.
                            boolean skip = document == otherDocument;
                            if (skip) {
                                int wrapType = ((LayoutNode5)this.getSource()).getGraphicRef().getResolvedLayout().getKind();
                                skip = wrapType == 1 || wrapType == 2 || wrapType == 4 || wrapType == 5;
                            }
                            if (!skip) {
                                Region3 region = other.getCachedRect();
                                // A float counts only if its x is at most the low half of the
                                // position and its bottom lies strictly below the given top.
                                boolean before = region.getX() <= (int)position;
                                boolean below = region.getBottom() > top;
                                boolean overlapping;
                                // Special-kind floats are tested against the inner span; others
                                // use the full span.
                                if (other.getStyleProps().isKindSpecial()) {
                                    overlapping = overlaps(region.getY(), region.getHeight(), innerStart, innerExtent);
                                } else {
                                    overlapping = overlaps(region.getY(), region.getHeight(), start, extent);
                                }

                                // The width test applies only under strict properties; otherwise
                                // every float passes it.
                                boolean fits = box.getProperties().isStrict() ? region.getRight() - edge <= other.getMaxWidth() : true;
                                if (!fits) {
                                    // The width limit set above constrains only floats with
                                    // wrap type 2 (square).
                                    fits = fits | other.getStyleProps().getKind() != 2;
                                }

                                // Keeps the largest qualifying bottom, so with bottoms 900 and
                                // 1400 the result is 1400.
                                if (overlapping && before && below && fits && region.getBottom() > result) {
                                    result = region.getBottom();
                                }
                            }
                        }
                    }

                    return result;
                }
            }
        } else {
            return 0;
        }
    }

    /**
     * Defers to the superclass only for wrapped boxes; otherwise the value passes through
     * unclamped.
     */
    @Override
    public final int clampMin(int value, int limit) {
        return this.isWrapped() ? super.clampMin(value, limit) : value;
    }

    @Override
    public final long computeRange(GridSection section, boolean flag) {
        // Delegates to the section with the fixed span selector 3.
        return section.computeSpan(3, flag);
    }

    /**
     * Treats both as closed ranges [start, start+length−1]. For example, (10,5) and (14,3) share
     * 14, so the result is true, while (10,5) and (15,3) give false. A length of 0 or less on
     * either side gives false.
     */
    public static boolean overlaps(int start, int length, int otherStart, int otherLength) {
        return length > 0 && otherLength > 0 && !(length + start - 1 < otherStart) && !(otherLength + otherStart - 1 < start);
    }

    @Override
    public final int getDisplayMode() {
        return 0;
    }

    /**
     * Absolute only if the superclass says so and the owner's node is not the root flow.
     */
    @Override
    public final boolean isAbsoluteLeft() {
        return !super.isAbsoluteLeft() ? false : !this.getOwner().getOwnerNode().isRootFlow();
    }

    @Override
    public final boolean isLayoutComplete() {
        return true;
    }

    @Override
    public final int getSpacing() {
        return 0;
    }

    @Override
    public final void placeNodes() {
    }

    @Override
    public final Region3 measureWith(Region3 region) {
        // Special kinds move the stored wrap outline by the region's offset from bounds; for
        // example, region x 700 against bounds x 200 shifts it 500. Other kinds use the region as
        // given. Both are then aligned by style kind with argument 4.
        Region3 result = this.getStyleProps().isKindSpecial() ? this.wrapBounds.translate(region.getX() - this.bounds.getX(), region.getY() - this.bounds.getY()) : region;
        result = result.alignTo(this.getStyleProps().getKind(), 4);
        // Inflation is skipped only for a special kind with an empty result outside the root flow.
        if (!this.getStyleProps().isKindSpecial()
            || result.getHeight() > 0 && result.getWidth() > 0
            || this.getNode().getParentContainer().getOwnerNode().isRootFlow()) {
            int topGap = this.getStyleProps().getRightIndent();
            int bottomGap = this.getStyleProps().getBottomMargin();
            // Outside the root flow, special kinds lose the second and fourth inflate amounts and
            // keep only the left indent and top margin.
            if (!this.getNode().getParentContainer().getOwnerNode().isRootFlow() && this.getStyleProps().isKindSpecial()) {
                topGap = bottomGap = 0;
            }

            result = result.inflate(this.getStyleProps().getLeftIndent(), topGap, this.getStyleProps().getTopMargin(), bottomGap);
        }

        return result;
    }

    @Override
    public final int computeIntrinsic() throws Exception {
        // Marks the anchoring row with flag 16 only for boxes that are not block level.
        if (!this.isBlockLevel()) {
            this.getRowOwner().setFlag(16);
        }

        LayoutBox box = (LayoutBox)((LayoutNode5)this.getSource()).getParentContainer();

        // Moves to the last following part that shares the same parent container, so the offset is
        // measured from the final piece of a split span.
        while (box.nextPart != null && box.nextPart.getParentContainer() == box.getParentContainer()) {
            box = (LayoutBox)box.nextPart;
        }

        // Outside vertical text the offset is the common depth. In vertical text, heights 1 and 5
        // use the owner's top padding and 3 uses getRotatedOffset, while other heights leave 0.
        int offset = 0;
        if (!this.isVerticalText()) {
            offset = FloaterHelper.commonDepth(box);
        } else {
            FlowBlock block = (FlowBlock)this.getOwner();
            switch (((TextBoxSettings)((FormulaNode)block.getOwnerNode()).getShading()).getHeight()) {
                case 1:
                case 5:
                    offset = block.getPaddingTop();
                    break;
                case 2:
                case 4:
                default:
                    this.describeOrientationError();
                    break;
                case 3:
                    offset = this.getRotatedOffset();
            }
        }

        // A special position adds the box's leading offset. Otherwise non-block-level boxes add
        // the high 32 bits of the parent's page offset, and block-level boxes add nothing.
        if (FloaterHelper.isSpecialPosition(box)) {
            return offset + box.getLeadingOffset();
        } else {
            return offset + (!this.isBlockLevel() ? (int)(box.getParentContainer().getOffsetToPage() >> 32) : 0);
        }
    }

    @Override
    public final int getFloatType() {
        return 25604;
    }

    @Override
    public final void layoutChildren() {
    }

    @Override
    public final boolean isReplaced() {
        return this.isWrapped();
    }

    @Override
    public final boolean hasSpecialFlow() {
        return this.isWrapped();
    }

    @Override
    public final Region3 measureSelf() throws Exception {
        // Bounds and the wrap outline are built on the first call only; later calls reuse them and
        // only recompute the placement.
        if (this.bounds == null) {
            Geometry geometry = BlockInput.createBox((LayoutNode5)this.getSource());
            Rectangle rectangle;
            if (geometry != null) {
                Rect2 rect = geometry.getSource();
                rectangle = new Rectangle(
                    UnitConverter2.toMilli(rect.getX()),
                    UnitConverter2.toMilli(rect.getY()),
                    UnitConverter2.toMilli(rect.getWidth()),
                    UnitConverter2.toMilli(rect.getHeight())
                );
            } else {
                // Without geometry the rectangle starts at 0,0 and takes the node's extent as
                // width and its measured size as height.
                rectangle = new Rectangle(0, 0, ((LayoutNode5)this.getSource()).getExtent2(), ((LayoutNode5)this.getSource()).getMeasuredSize());
            }

            this.bounds = new Region3(rectangle);
            if (this.getStyleProps().isKindSpecial()) {
                if (geometry != null && geometry.getParent() != null) {
                    CurvePath path = geometry.getParent();
                    // reversePoints is called on the geometry's path before it becomes the wrap
                    // outline.
                    path.reversePoints();
                    this.wrapBounds = new Region3(path);
                } else {
                    this.wrapBounds = this.bounds;
                }
            }
        }

        // The shift is recomputed on every call from the cached width, height and origin, then
        // handed to LayoutSearch.refine.
        int alignedEnd = this.computeAlignedEnd(this.bounds.getWidth(), this.bounds.getX());
        int offset = this.computeOffsetValue(this.bounds.getHeight(), this.bounds.getY());
        Region3 moved = this.bounds.translate(alignedEnd, offset);
        return LayoutSearch.refine(this, moved);
    }

    /**
     * Returns at least half the owner's right index, plus the offset when it is positive. Right
     * index 400 and offset 50 give 250, so a value of 300 stays 300.
     */
    @Override
    public final int adjustMax(int value, int offset) {
        if (this.isBlockLevel()) {
            this.isBlockKind();
        }

        return Math.max(value, ((FormulaNode)((FlowBlock)this.getOwner()).getOwnerNode()).getRightIndex() / 2 - Math.min(0, -offset));
    }

    @Override
    public final IntRange2 getFallbackSize() throws Exception {
        boolean blockLevel = this.isBlockLevel();
        int end = 0;
        // Block-level boxes build their range from the enclosing flow block and return early;
        // others start from the superclass range below.
        if (blockLevel) {
            this.isBlockLevel();
            FlowBlock block = (FlowBlock)((LayoutBox)((LayoutNode5)this.getSource()).getParentContainer()).getParentContainer();
            int start;
            if (!((FormulaNode)block.getOwnerNode()).isBlockLayout()) {
                int halfBorder = TableLayout.getBorderSize((FormulaNode)block.getOwnerNode(), 2) / 2;
                int spacing = ((TextBoxSettings)((FormulaNode)block.getOwnerNode()).getShading()).getSpacing();
                // With a border inset the start is the larger of half the border size and the
                // spacing; otherwise it is the left padding.
                if (((FormulaNode)block.getOwnerNode()).usesBorderInset()) {
                    start = Math.max(halfBorder, spacing);
                } else {
                    start = block.getPaddingLeft();
                }

                this.isBlockLevel();
                FlowBlock outer = (FlowBlock)((LayoutBox)((LayoutNode5)this.getSource()).getParentContainer()).getParentContainer();
                int halfRight = ((FormulaNode)outer.getOwnerNode()).getRightIndex() / 2;
                int halfSum = ((FormulaNode)outer.getOwnerNode()).getLeftIndex() / 2 + halfRight;
                int inset = ((TextBoxSettings)((FormulaNode)outer.getOwnerNode()).getShading()).getRightInset();
                int outerSpacing = ((TextBoxSettings)((FormulaNode)outer.getOwnerNode()).getShading()).getSpacing();
                // For example, with measureOffset 10000, right inset 100, spacing 150, left index
                // 200 and right index 400, the halves are 200 and 300. That gives a remaining
                // width of 10000 − 300 = 9700 and an end of 200 + 9700 = 9900.
                int remaining = outer.measureOffset() - Math.max(inset + outerSpacing, halfSum);
                end = Math.max(halfRight, outerSpacing) + remaining;
                // A clearance moves the start to it and keeps the width: start 100, end 900 and
                // clearance 400 become 400 and 1200.
                int clearance = this.findClearance(start);
                if (clearance != 0) {
                    end = end - start + clearance;
                    start = clearance;
                }
            } else {
                // With block layout, the depth comes from the first box of the owner node rather
                // than this source's box.
                LayoutBox first = ((ContainerNode4)((LayoutBox)((LayoutNode5)this.getSource()).getParentContainer()).getOwnerNode()).getFirstBox();
                ((LayoutBox)((LayoutNode5)this.getSource()).getParentContainer()).findSection();
                first.findSection();
                int depth = FloaterHelper.commonDepth(first) - block.getPaddingTop();
                switch (((TextBoxSettings)((FormulaNode)block.getOwnerNode()).getShading()).getHeight()) {
                    case 1:
                    case 5:
                        end = block.getInnerWidth() - depth;
                        break;
                    case 3:
                        end = block.getPaddingLeft() + depth;
                        break;
                    default:
                        this.describeOrientationError();
                }

                // In this branch the range has zero width: start equals end.
                start = end;
            }

            return new IntRange2(start, end);
        }

        // Non-block-level boxes adjust the superclass's start and end instead of computing their
        // own.
        IntRange2 range = super.getFallbackSize();
        int start = range.getStart();
        end = range.getEndPosition();
        LayoutBox box = (LayoutBox)((LayoutNode5)this.getSource()).getParentContainer();
        LayoutBox5 container = null;

        // Climbs through parents of part type 16. container ends as the last LayoutBox5 above
        // them, or stays null when the direct parent is not type 16.
        for (Parent part = box.getParentContainer(); part.getPartType() == 16; part = container.getParentContainer()) {
            container = (LayoutBox5)((FlowBlock)part).getParentContainer();
        }

        FloatBox sibling;
        if (container == null) {
            sibling = box.getCurrentOwner();
        } else {
            sibling = container.getCurrentOwner();
        }

        // When an owning float exists, the range moves to its x and keeps its width. For float
        // type 21595, the left padding of that float's tail block is added first.
        if (sibling != null) {
            int siblingStart = sibling.getCachedRect().getX();
            if (sibling.getFloatType() == 21595) {
                siblingStart += ((FlowBlock)((LayoutBox5)sibling.getNode()).getTail()).getPaddingLeft();
            }

            end += siblingStart - start;
            start = siblingStart;
        } else if (box.getParentContainer().getPartType() == 16) {
            if (((LayoutNode5)this.getSource()).isStyleOnly()) {
                FlowBlock block = (FlowBlock)box.getParentContainer();
                start = (int)Parent.computeTranslation(block, 1, false, false) + ((TextBoxSettings)((FormulaNode)block.getOwnerNode()).getShading()).getSpacing();
                end = block.measureOffset() + start - ((TextBoxSettings)((FormulaNode)block.getOwnerNode()).getShading()).getRightInset();
            }
        } else {
            // Clearance is searched from the superclass start and shifts both ends by the same
            // amount.
            int clearance = this.findClearance(range.getStart());
            if (clearance != 0) {
                start = clearance;
                end += clearance - range.getStart();
            }

            if (!box.getOwnerNode().isRootFlow()) {
                // Horizontal align 1 (left) pushes start by the left offset, 3 (right) pulls end in by the right offset.
                switch (this.getStyleProps().getBorderWidth()) {
                    case 1:
                        start += ((ContainerNode4)box.getOwnerNode()).getLeftIndent();
                        break;
                    case 2:
                    case 4:
                    default:
                        break;
                    case 3:
                        end -= ((ContainerNode4)box.getOwnerNode()).getRightIndent();
                }
            }
        }

        return new IntRange2(start, end);
    }

    /**
     * Only block-level, block-kind boxes are clamped; others return the value unchanged.
     */
    @Override
    public final int adjustStart(int value, int offset) throws Exception {
        this.isBlockLevel();
        if (this.isBlockLevel() && this.isBlockKind()) {
            this.isBlockLevel();
            FlowBlock block = (FlowBlock)this.getOwner();
            FormulaNode formula = (FormulaNode)block.getOwnerNode();
            int halfRight = formula.getRightIndex() / 2;
            int halfLeft = formula.getLeftIndex() / 2;
            int spacing = ((TextBoxSettings)formula.getShading()).getSpacing();
            int inset = ((TextBoxSettings)formula.getShading()).getRightInset();
            int spacingDelta = spacing - halfRight;
            int insetDelta = inset - halfLeft;
            // A correction applies only when spacing − halfRight and inset − halfLeft have
            // opposite signs. For example, 300 − 200 = 100 and 50 − 150 = −100 give a correction
            // of 100; equal signs give 0.
            int correction = spacingDelta * insetDelta < 0 ? Math.min(Math.abs(spacingDelta), Math.abs(insetDelta)) : 0;
            int limit = block.measureOffset() - halfLeft + correction;
            // The value is kept between the offset plus the bounds' x and the limit, so bounds
            // must already be measured.
            value = FloatBox.clampToBound(value, offset + this.bounds.getX(), limit);
        }

        return value;
    }

    /**
     * Returns null for parts that are not LayoutNode5 or whose resolved layout has no kind.
     */
    public static FloatBox createIfWrapped(Parent part) {
        if (part instanceof LayoutNode5) {
            LayoutNode5 node = (LayoutNode5)part;
            if (node.getGraphicRef().getResolvedLayout().hasKind()) {
                return new WrapLayoutBox(node);
            }
        }

        return null;
    }

    /**
     * The line (row) the shape's anchoring span sits in. A floating box marks it with flag 16 when
     * its intrinsic size is computed.
     */
    public final LayoutBox getRowOwner() {
        return (LayoutBox)((LayoutNode5)this.getSource()).getParentContainer();
    }
}
