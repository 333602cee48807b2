/*
 * Works out the border boxes, the indent and two rectangles for one layout box, using the
 * container node that owns it. The side tests (isSideAvailable, hasSpaceBeside, hasFollowingText
 * and isLineStart) choose which border of the owner's shading matrix, or of a sibling's, applies
 * to each edge. A detached owner gets CellStyle3.noneStyle for every box. computeOuterRect and
 * computeLayoutRect combine those boxes with the owner's offset, size and metrics. The only state
 * is the owner box, which each method reads again, so results follow its current layout.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.Rectangle;
import app.core.UnitConverter2;

/**
 * Border and indent metrics for a layout box.
 */
public final class LineBoxMetrics {

    /**
     * The measured layout box.
     */
    public LayoutBox owner;

    /**
     * @param element The layout box to measure.
     */
    public LineBoxMetrics(LayoutBox element) {
        this.owner = element;
    }

    /**
     * Returns whether the spans of the element reach a page mark before any other content.
     *
     * @return true if a page mark is reached.
     */
    public static boolean isLineStart(LayoutBox element) throws Exception {

        boolean result = false;

        // The walk starts at the element's tail span and moves through the chain that
        // getNextSpanCast returns.
        Span2 point = (Span2) element.getTail();
        ParagraphBox raster = null;
        while (point != null) {

            // Reaching a page mark ends the walk with true.
            if (ElementTypes.isPageMark(point.getType())) {

                result = true;
                break;
            }
            else if (point.getType() == 0) {

                // Type 0 spans are passed over. The first one is kept as raster, through
                // castOrNull to ParagraphBox, so that its nested spans can be skipped later.
                if (raster == null) {
                    raster = ComponentLocator.castOrNull(point, ParagraphBox.class);
                }
            }
            else {

                // Hidden spans are skipped, and so are non-top-level spans contained in the kept
                // paragraph box. Any other span stops the walk with false.
                if (point.isHidden() ||
                    (raster != null && !point.isTopLevel() && raster.containsChild(point))) {
                    // These spans do not end the check.
                }
                else {
                    break;
                }
            }

            point = point.getNextSpanCast();
        }

        // The result is also false when the chain runs out before any page mark.
        return result;
    }

    /**
     * Returns whether the element has a left side, a positive floater position and no
     * following floater.
     *
     * @return true if all three hold, else false.
     */
    public static boolean isEmptyLeadingSpace(LayoutBox element) {

        return element.isPrevDifferentContainer()
               && FloaterHelper.getPositionKind(element) > 0
               && FloaterHelper.findNextFloater((ContainerNode4) element.getOwnerNode()) == null;
    }

    public final int getHangingIndent() throws Exception {

        // The indent only ever moves the box left. When the next container differs, a positive
        // indent is negated; otherwise only a negative indent passes through. For example, an
        // indent of 5 gives -5 or 0, and an indent of -5 gives 0 or -5.
        int indent = ((ContainerNode4) this.owner.getOwnerNode()).getIndent();
        if (this.owner.isNextDifferentContainer()) {
            if (indent > 0) {
                return -indent;
            }
            return 0;
        }
        else {
            if (indent < 0) {
                return indent;
            }
            return 0;
        }
    }

    public final int getSpacingBefore() throws Exception {

        // When the left side is available, the spacing is the width of border 4 of the owner's
        // shading matrix, converted to milli units. Otherwise it is the computed width of the
        // leading box.
        if (isSideAvailable(true)) {
            return UnitConverter2.toMilli(((EncoderSettings) ((ContainerNode4) this.owner.getOwnerNode()).getShading()).getMatrixParams().getBorder(
                                                                        4).getBorderWidth());
        }
        return this.getLeadingBox().computeWidth();
    }

    public final CellStyle3 getLeadingBox() throws Exception {

        CellStyle3 result;

        if (((ContainerNode4) this.owner.getOwnerNode()).isDetached()) {
            result = CellStyle3.noneStyle;
        }
        else if (!isSideAvailable(true)) {

            // Border 0 is used only when the left side is unavailable, the previous container
            // differs and isLineStart finds no page mark ahead.
            if (owner.isPrevDifferentContainer() && !isLineStart(this.owner)) {
                result = ((EncoderSettings) ((ContainerNode4) this.owner.getOwnerNode()).getShading()).getMatrixParams().getBorder(
                    0);
            }
            else {
                result = CellStyle3.noneStyle;
            }
        }
        else {
            result = CellStyle3.noneStyle;
        }

        return result;
    }

    public final CellStyle3 getTrailingBox() throws Exception {

        CellStyle3 result;

        if (((ContainerNode4) this.owner.getOwnerNode()).isDetached()) {
            result = CellStyle3.noneStyle;
        }
        else if (!isSideAvailable(false)) {

            // This mirrors the leading box for the right side: border 3 is used when the next
            // container differs and no page mark is reached.
            if (this.owner.isNextDifferentContainer() && !isLineStart(this.owner)) {
                result = ((EncoderSettings) ((ContainerNode4) this.owner.getOwnerNode()).getShading()).getMatrixParams().getBorder(
                    3);
            }
            else {
                result = CellStyle3.noneStyle;
            }
        }
        else {
            // When the right side is available, the box comes from border 4 of the previous
            // sibling's shading, not from the owner's.
            result = ((EncoderSettings) ((ContainerNode4) ((ContainerNode4) this.owner.getOwnerNode()).getPrevSibling()).getShading()).getMatrixParams().getBorder(
                    4);
        }

        return result;
    }

    public final CellStyle3 getBottomBox() throws Exception {

        CellStyle3 result;

        if (((ContainerNode4) this.owner.getOwnerNode()).isDetached()) {
            result = CellStyle3.noneStyle;
        }
        else if (this.hasFollowingText()) {
            result = ((EncoderSettings) ((ContainerNode4) this.owner.getOwnerNode()).getShading()).getMatrixParams().getBorder(
                    2);
        }
        else {
            result = CellStyle3.noneStyle;
        }

        return result;
    }

    public final CellStyle3 getTopBox() throws Exception {

        CellStyle3 result;

        if (((ContainerNode4) this.owner.getOwnerNode()).isDetached()) {
            result = CellStyle3.noneStyle;
        }
        else if (this.hasFollowingText()) {
            result = ((EncoderSettings) ((ContainerNode4) this.owner.getOwnerNode()).getShading()).getMatrixParams().getBorder(
                    1);
        }
        else {
            result = CellStyle3.noneStyle;
        }

        return result;
    }

    /**
     * Returns whether the given side of the cell is available to the owner.
     *
     * @param left Flag for checking the left side (true) or right side (false).
     *
     * @return true if the side is available.
     */
    public final boolean isSideAvailable(boolean left) throws Exception {

        // A side first needs the owner node's hasSide. Then the left side needs a different
        // previous container and an open left edge, and the right side needs a different next
        // container and an open right edge.
        if (!((ContainerNode4) this.owner.getOwnerNode()).hasSide(left)) {
            return false;
        }

        return left && this.owner.isPrevDifferentContainer() && !this.owner.isLeftClosed()
               || !left && this.owner.isNextDifferentContainer() && !this.owner.isRightClosed();
    }

    public final boolean hasSpaceBeside(boolean left) throws Exception {

        boolean result;

        if (!isSideAvailable(left)) {
            result = false;
        }
        else {
            // On the left, the result is true if the owner's border 4 is valid or the next
            // sibling's adaptive params are plain. On the right, both tests read the previous
            // sibling.
            result = left
                     ? ((EncoderSettings) ((ContainerNode4) this.owner.getOwnerNode()).getShading()).getMatrixParams().getBorder(
                                                                          4).isValid() || ((EncoderSettings) ((ContainerNode4) ((ContainerNode4) this.owner.getOwnerNode()).getNextSibling()).getShading()).getAdaptiveParams().isPlain()
                     : ((EncoderSettings) ((ContainerNode4) ((ContainerNode4) this.owner.getOwnerNode()).getPrevSibling()).getShading()).getMatrixParams().getBorder(
                                                                          4).isValid() || ((EncoderSettings) ((ContainerNode4) ((ContainerNode4) this.owner.getOwnerNode()).getPrevSibling()).getShading()).getAdaptiveParams().isPlain();
        }

        return result;
    }

    public final boolean hasFollowingText() throws Exception {

        boolean result = false;

        if (((ContainerNode4) this.owner.getOwnerNode()).isDetached()) {
            // Result stays false.
        }
        else {

            // findContent(true, true) supplies the span that decides the result. A null span or a
            // page mark gives false. Any type other than 21788 and 21779 gives true. Those two
            // types give true only when both edges are closed.
            Span2 next = this.owner.findContent(true, true);

            if (next == null) {
                // Nothing follows.
            }
            else if (ElementTypes.isPageMark(next.getType())) {
                // Page marks do not count.
            }
            else if (next.getType() != 21788 &&
                     next.getType() != 21779) {

                result = true;
            }
            else if (this.owner.isRightClosed() && this.owner.isLeftClosed()) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Computes the outer rectangle of the box from the border widths and insets.
     *
     * @return the computed rectangle.
     */
    public final Rectangle computeOuterRect() throws Exception {

        // Left is the hanging indent minus the top box's converted border width plus the default
        // size. With indent 0, a width converting to 10 and a default size of 2, left is -12.
        int left = getHangingIndent() -
                    (UnitConverter2.toMilli(getTopBox().getBorderWidth()) +
                       CellStyle3.getDefaultSize());

        int top = this.owner.measureOffset() +
                  (UnitConverter2.toMilli(getBottomBox().getBorderWidth()) +
                     CellStyle3.getDefaultSize());

        // Right stays 0 when there is space on the right side. Otherwise it is spaceBefore plus
        // paddingTop, minus the trailing box's border width.
        int right = 0;
        if (!hasSpaceBeside(false)) {
            right = this.owner.getMetrics().spaceBefore +
                            this.owner.getMetrics().paddingTop -
                            UnitConverter2.toMilli(getTrailingBox().getBorderWidth());
        }

        // Bottom starts as the measured size. Unless the left side has space or
        // isEmptyLeadingSpace holds, marginBottom and spaceAfter are subtracted and the leading
        // border width is added back.
        int bottom = this.owner.measureSize();
        if (!hasSpaceBeside(true) && !LineBoxMetrics.isEmptyLeadingSpace(this.owner)) {
            bottom = bottom - this.owner.getMetrics().marginBottom -
                            this.owner.getMetrics().spaceAfter +
                            UnitConverter2.toMilli(this.getLeadingBox().getBorderWidth());
        }

        // ofCorners takes the values in the order left, right, top, bottom.
        return Rectangle.ofCorners(left, right, top, bottom);
    }

    /**
     * Computes the layout rectangle of the box from the border sizes and inner insets.
     *
     * @return the computed rectangle.
     */
    public final Rectangle computeLayoutRect() throws Exception {

        // This follows the outer rectangle's pattern but uses computeWidth of each box instead of
        // its converted border width.
        int left = getHangingIndent() - (getTopBox().computeWidth() + CellStyle3.getDefaultSize());
        int top = this.owner.measureOffset() + (getBottomBox().computeWidth() + CellStyle3.getDefaultSize());

        // psy is true when the owner's adaptive params are not plain. In that case an invalid
        // trailing or leading box cancels the right or bottom adjustment, so right stays 0 when
        // the trailing box is invalid.
        boolean psy = !((EncoderSettings) ((ContainerNode4) this.owner.getOwnerNode()).getShading()).getAdaptiveParams().isPlain();
        int right = 0;
        if (!isSideAvailable(false) && !(psy && !getTrailingBox().isValid())) {
            right = this.owner.getMetrics().spaceBefore;
        }

        int bottom = this.owner.measureSize();
        if (!isSideAvailable(true) && !isEmptyLeadingSpace(this.owner) && !(psy && !getLeadingBox().isValid())) {
            bottom -= this.owner.getMetrics().marginBottom;
        }
        return Rectangle.ofCorners(left, right, top, bottom);
    }
}
