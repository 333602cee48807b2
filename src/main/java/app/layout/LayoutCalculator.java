/*
 * Positions a line box around floating objects. The constructor caches the paragraph's run, the
 * container's left padding and inner width, and the indent, tab and wrap-margin measurements.
 * layoutLine then asks the container's floating helper for a free rectangle, stores it in bounds,
 * and picks the line's x and y from it. fitsWidth, fitsInRow, getAvailableWidth and
 * getRemainingWidth all read bounds, so they only give meaningful results after layoutLine has
 * assigned it. layoutLine repeats while the computed y differs from the stored preferred height,
 * and each pass queries the helper again at the new height.
 */
package app.layout;

import app.core.LongBits;
import app.core.Rectangle;

public final class LayoutCalculator {
    public LayoutBox5 layoutSource;
    public DocObject run;
    /**
     * True when the parent container's part type is 2; then the floating helper comes from the
     * enclosing region's cache and positions are shifted by the page offset.
     */
    public boolean inTable;
    public int indent;
    public int tabOffset;
    /**
     * Left padding and inner width of the parent container: the horizontal span a line falls back
     * to when it does not fit beside floats.
     */
    public int startOffset;
    public int endOffset;
    public int wrapMargin;
    /**
     * Free rectangle chosen by the latest layoutLine pass; null until the first pass.
     */
    public Rectangle bounds;

    public LayoutCalculator(LayoutBox5 layoutSource) throws Exception {
        this.layoutSource = layoutSource;
        // The paragraph must expose a DocObject, otherwise the cast fails during
        // construction.
        this.run = (DocObject) ((ParagraphNode) layoutSource.getOwnerNode()).getParentNode();
        this.inTable = layoutSource.getParentContainer().getPartType() == 2;
        this.startOffset = layoutSource.getParentContainer().getPaddingLeft();
        this.endOffset = layoutSource.getParentContainer().getInnerWidth();
        this.indent = TableLayout.computeSpacing((FormulaNode) ((ParagraphNode) this.run.getFirst()).getFirst());
        this.tabOffset = TableLayout.computeGap((FormulaNode) ((FormulaNode) ((ParagraphNode) this.layoutSource.getOwnerNode()).getLast()).getNextSibling());
        this.wrapMargin = ((TextBoxSettings) ((FormulaNode) ((FlowBlock) this.layoutSource.getTail()).getOwnerNode()).getShading()).getRightInset();
    }

    /**
     * Walks up through containers of part type 8 or 16. Any other type ends the walk with true,
     * and an empty 8 or 16 container gives false; for example, a non-empty type 16 inside a type 2
     * container gives true.
     */
    public static boolean isTopLevel(Parent block) {
        int rowBackgroundMask = block.getPartType();
        if (rowBackgroundMask != 8 && rowBackgroundMask != 16) {
            return true;
        } else {
            return !((LayoutNode9) block).isEmpty() && isTopLevel(block.getParentContainer());
        }
    }

    /**
     * Without a style kind, x is ignored and the source's own measured offset is compared with the
     * free width. With a kind, x must fit and the free width must be positive, so a zero-width gap
     * never fits.
     */
    public final boolean fitsWidth(int x) throws Exception {
        if (!this.layoutSource.getStyle().hasKind()) {
            return this.layoutSource.measureOffset() <= this.bounds.getWidth();
        } else {
            return x <= this.bounds.getWidth() && this.bounds.getWidth() > 0;
        }
    }

    /**
     * In the kind case, the right edge x minus the wrap margin must not pass endOffset minus the
     * space left of bounds; for example, endOffset 1000, bounds x 300 and startOffset 100 give a
     * limit of 800.
     */
    public final boolean fitsInRow(int x) throws Exception {
        if (!this.layoutSource.getStyle().hasKind()) {
            return this.layoutSource.measureOffset() <= this.bounds.getWidth();
        } else {
            return x - this.wrapMargin <= this.endOffset - this.getAvailableWidth();
        }
    }

    /**
     * Distance from the container's left padding to the free rectangle's left edge.
     */
    public final int getAvailableWidth() {
        return this.bounds.getX() - this.startOffset;
    }

    /**
     * Space between the free rectangle's right edge and the container's inner width.
     */
    public final int getRemainingWidth() {
        return this.endOffset - this.bounds.getRight();
    }

    /**
     * 围绕浮动对象排布当前行.
     *
     * @return 需要分页时返回 2; 位置发生变化时返回 0; 否则返回 1
     * @throws java.lang.Exception if any.
     */
    public final int layoutLine() throws Exception {
        // A root box first gets the run's offsets reset to the full container span; a last child
        // instead has the run's resolved x restored to its origin.
        if (this.layoutSource.isRootOfContext()) {
            this.run.computeOffsets(this.startOffset, this.endOffset);
        } else if (this.layoutSource.isLastChild()) {
            this.run.setResolvedX(this.run.getOriginX());
        }

        // Only boxes without an owner that either have a style kind or sit in a part type 16
        // container are placed around floats; all others keep their position and report 1.
        boolean flag = this.layoutSource.getOwner() == null && (this.layoutSource.getStyle().hasKind() || this.layoutSource.getParentContainer().getPartType() == 16);
        if (!flag) {
            return 1;
        }
        LayoutNode9 block = this.layoutSource.getParentContainer();
        // Tables take the floating helper from the enclosing region's cache, other blocks from the
        // flow block itself; a null helper means there is nothing to place around, so the method
        // returns 1.
        FloatingSelector helper = this.inTable ? ((Region4) ((DocumentPart) block).getParentContainer()).ensureCache(false) : ((FlowBlock) block).getOrCreateHelper(false);
        if (helper == null) {
            return 1;
        }
        // The preferred position is saved so it can be restored when the line overflows a
        // top-level container.
        int preferredWidth = this.layoutSource.getPreferredWidth();
        int preferredHeight = this.layoutSource.getPreferredHeight();
        DocObject layoutNode = (DocObject) ((ParagraphNode) this.layoutSource.getOwnerNode()).getParentNode();

        int result = 1;
        boolean heightChanged;
        do {
            heightChanged = false;
            LayoutNode9 part = this.layoutSource.getParentContainer();
            // The page offset packs x in its low 32 bits and y in its high 32 bits; it is added to
            // the query rectangle and subtracted from the answer, so bounds stays in container
            // coordinates.
            long origin;
            if (this.inTable) {
                origin = part.getOffsetToPage();
            } else {
                origin = 0L;
            }

            int top = this.layoutSource.getPreferredHeight();
            int extent = LayoutMath.computeLeftExtent(this.layoutSource);
            // A box that is the only inline child extends the query upward by the run's content
            // height, so the free area covers the whole run.
            if (this.layoutSource.isOnlyInlineChild()) {
                int contentHeight = ((DocObject) ((ParagraphNode) this.layoutSource.getOwnerNode()).getParentNode()).getContentHeight();
                top -= contentHeight;
                extent += contentHeight;
            }

            int originX = (int) origin;
            int originY = (int) (origin >> 32);
            Rectangle rect = new Rectangle(part.getPaddingLeft() + originX, top + originY, part.getContentWidth(), extent);
            Rectangle chunk = helper.computeRect(rect, this.layoutSource.isReversed());
            if (!LongBits.isZero(origin)) {
                chunk = new Rectangle(chunk.getX() - originX, chunk.getY() - originY, chunk.getWidth(), chunk.getHeight());
            }

            this.bounds = chunk;
            // Rectangles with a height of 1073741823 or more skip repositioning for this pass;
            // bounds is still updated.
            if (chunk.getHeight() < 1073741823) {
                // When the paragraph applies a page break, layoutLine returns 2 at once, leaving
                // the preferred position unchanged.
                if (this.layoutSource.isRootOfContext() && layoutNode.tryApplyPageBreak()) {
                    this.layoutSource.getParentContainer();
                    return 2;
                }

                long position;
                if (this.layoutSource.isRootOfContext()) {
                    int lineY = chunk.getY();
                    boolean fits;
                    int lineX;
                    if (!this.layoutSource.isReversed()) {
                        // Left-to-right root line: the measured width plus the run's font size,
                        // minus indent and tab offset, must fit the free width; line width 2 with
                        // a style kind adds a spacing-against-right-inset check.
                        fits = this.fitsWidth(this.layoutSource.measureOffset() + ((DocObject) ((ParagraphNode) this.layoutSource.getOwnerNode()).getParentNode()).getProperties().getFontSize() - (this.indent + this.tabOffset));
                        if (fits && ((ParagraphNode) this.layoutSource.getOwnerNode()).getParagraphProperties().getLineWidth() == 2 && !!this.layoutSource.getStyle().hasKind()) {
                            fits = ((TextBoxSettings) ((FormulaNode) ((FlowBlock) this.layoutSource.getTail()).getOwnerNode()).getShading()).getSpacing()
                                    <= ((TextBoxSettings) ((FormulaNode) ((FormulaNode) ((ParagraphNode) this.layoutSource.getOwnerNode()).getLast()).getNextSibling()).getShading()).getRightInset();
                        }

                        lineX = LayoutMath.computeAlignedOffset(this.layoutSource, this.bounds.getX(), this.bounds.getRight());
                    } else {
                        // Reversed root line: the start x depends on the paragraph's line width
                        // (0, 1 or anything else), each branch adds the free space right of
                        // bounds, and the result is checked with fitsInRow.
                        switch (((ParagraphNode) this.layoutSource.getOwnerNode()).getParagraphProperties().getLineWidth()) {
                            case 0:
                                lineX = LayoutMath.computeStart(this.layoutSource) + this.getRemainingWidth();
                                break;
                            case 1:
                                lineX = LayoutMath.computeCellOffset(this.run, 1, this.bounds.getX(), this.bounds.getRight()) + this.getRemainingWidth() * 2 + (LayoutMath.sumWidths(this.run) - LayoutMath.sumColumnWidths((ParagraphNode) this.layoutSource.getOwnerNode()));
                                break;
                            default:
                                ((ParagraphNode) this.layoutSource.getOwnerNode()).getParagraphProperties().getLineWidth();
                                lineX = LayoutMath.computeStart(this.layoutSource) + this.getAvailableWidth() + this.getRemainingWidth() * 2;
                                break;
                        }

                        fits = this.fitsInRow(this.layoutSource.measureOffset() + lineX);
                    }

                    if (fits) {
                        this.run.computeOffsets(this.bounds.getX(), this.bounds.getRight());
                    } else {
                        // A line that does not fit beside the float drops to the rectangle's
                        // bottom, starts at the container's computed start and uses the full span.
                        lineY = this.bounds.getBottom();
                        lineX = LayoutMath.computeStart(this.layoutSource);
                        this.run.computeOffsets(this.startOffset, this.endOffset);
                    }

                    // The y half of the packed position is read back below with a 32-bit shift,
                    // and the x half with an int cast.
                    position = LongBits.pack(lineX, lineY);
                } else {
                    int lineY = chunk.getY();
                    // Non-root lines keep their own computed offset and only move the run's
                    // resolved x: to the float's left edge when they fit, or back to startOffset
                    // one rectangle lower.
                    int offset = LayoutMath.computeOffset(this.layoutSource);
                    int lineX;
                    if (!this.layoutSource.isReversed()) {
                        int left = this.bounds.getX();
                        lineX = left + offset;
                        boolean fits = this.fitsWidth(this.layoutSource.measureOffset() + offset - this.tabOffset);
                        if (fits) {
                            this.run.setResolvedX(left);
                        } else {
                            lineY = this.bounds.getBottom();
                            int start = this.startOffset;
                            lineX = start + offset;
                            this.run.setResolvedX(start);
                        }
                    } else {
                        // Reversed non-root lines never start inside the free space right of
                        // bounds; for example, resolved x 20 and remaining width 50 give 50.
                        int resolvedX = Math.max(this.run.getResolvedX(), this.getRemainingWidth());
                        int rightEdge = this.endOffset - offset + resolvedX;
                        if (this.fitsInRow(rightEdge)) {
                            lineX = rightEdge - this.layoutSource.measureOffset();
                            this.run.setResolvedX(resolvedX);
                        } else {
                            lineY = this.bounds.getBottom();
                            lineX = LayoutMath.adjustRight(this.layoutSource, offset);
                            this.run.setResolvedX(this.startOffset);
                        }
                    }

                    position = LongBits.pack(lineX, lineY);
                }

                int height = (int) (position >> 32);
                // The content height taken off the query top is added back, so the value compares
                // against the same reference as the stored preferred height.
                if (this.layoutSource.isOnlyInlineChild()) {
                    height += this.run.getContentHeight();
                }

                // Any change in y returns 0 and repeats the float query at the new height.
                if (height != this.layoutSource.getPreferredHeight()) {
                    heightChanged = true;
                    result = 0;
                }

                this.layoutSource.setPreferredWidth((int) position);
                this.layoutSource.setPreferredHeight(height);
            }

            // A root line at or beyond the measured size of a top-level container ends the loop; a
            // last child also gets its original position back and reports 1.
            if (this.layoutSource.isRootOfContext() && isTopLevel(this.layoutSource.getParentContainer()) && this.layoutSource.getPreferredHeight() >= this.layoutSource.getParentContainer().measureSize()) {
                if (this.layoutSource.isLastChild()) {
                    this.layoutSource.setPreferredWidth(preferredWidth);
                    this.layoutSource.setPreferredHeight(preferredHeight);
                    result = 1;
                }
                heightChanged = false;
            }
        } while (heightChanged);

        return result;
    }
}
