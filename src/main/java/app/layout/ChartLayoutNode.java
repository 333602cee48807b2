package app.layout;

import app.core.ComponentLocator;

/**
 * Float box of framed paragraphs (w:framePr; float type 21537, the paragraph mark). Paragraphs that
 * follow one another with equal frame properties float together, from the first line box of the
 * first to the last line box of the last. The source is the first paragraph, as LineWrapper's is
 * the table.
 *
 * The frame properties are the paragraph's floater spec (EncoderSettings.getWeightParams), in the
 * fields ParaStyleBuilder writes them to: spaceAfter holds the width (0 for auto), lineSpacing the
 * height (positive exact, negative at least, 0 auto), leftIndent and topMargin the horizontal
 * distance from the text, rightIndent and bottomMargin the vertical one. Placing the frame by its
 * anchors, alignments and position is FloatBox's, as for the other floats.
 */
public final class ChartLayoutNode extends FloatBox {
    public ChartLayoutNode(ContainerNode4 first, ContainerNode4 last) {
        super(first, first.getProperties().getWeightParams(false), first.getFirstBox(), last.getLastBox());
    }

    /**
     * Null unless the part is a line box (part type 32) of a framed paragraph. The box covers the
     * paragraph's neighbours that share its frame, so every line of the frame gives the same
     * source, which FloatBox.resolve registers once.
     */
    public static FloatBox createFor(Parent part) {
        if (part.getPartType() != 32) {
            return null;
        }
        ContainerNode4 paragraph = ComponentLocator.tryCast(part.getOwnerNode(), ContainerNode4.class);
        if (paragraph == null || !isFramed(paragraph)) {
            return null;
        }
        ContainerNode4 first = paragraph;
        for (ContainerNode4 previous = first.getPreviousContainer(); previous != null && sameFrame(previous, first); previous = previous.getPreviousContainer()) {
            first = previous;
        }
        ContainerNode4 last = paragraph;
        for (ContainerNode4 next = findNext(last); next != null && sameFrame(next, last); next = findNext(next)) {
            last = next;
        }
        return new ChartLayoutNode(first, last);
    }

    /**
     * A paragraph without a frame has no floater spec of its own: ParaStyleBuilder gives it the
     * shared defaults.
     */
    public static boolean isFramed(ContainerNode4 paragraph) {
        TextStyle3 frame = paragraph.getProperties().getWeightParams(false);
        return frame != null && frame != EncoderSettings.defaultWeightParams && paragraph.hasBox();
    }

    public static boolean sameFrame(ContainerNode4 paragraph, ContainerNode4 other) {
        return isFramed(paragraph) && paragraph.getProperties().getWeightParams(false).equals(other.getProperties().getWeightParams(false));
    }

    /**
     * The paragraph whose line box follows the last line box of this one, or null.
     */
    public static ContainerNode4 findNext(ContainerNode4 paragraph) {
        if (!paragraph.hasBox()) {
            return null;
        }
        Parent next = paragraph.getFollowingPart();
        if (next == null || next.getPartType() != 32) {
            return null;
        }
        return ComponentLocator.tryCast(next.getOwnerNode(), ContainerNode4.class);
    }

    /**
     * The horizontal distance from the text before the frame, in thousandths of a point.
     */
    public final int getLeadingOffset() {
        return getStyleProps().getLeftIndent();
    }

    /**
     * The horizontal distance from the text after the frame, in thousandths of a point.
     */
    public final int getTrailingOffset() {
        return getStyleProps().getTopMargin();
    }

    @Override
    public final int getMaxWidth() {
        // Frames float in the text flow as tables do, so they take the table float's limit.
        return LineWrapper.spanLimit;
    }

    @Override
    public final int getFloatType() {
        return 21537;
    }

    /**
     * A frame placed at an explicit offset is kept inside the vertical bound.
     */
    @Override
    public final boolean isReplaced() {
        return true;
    }

    /**
     * The set width, or for an auto width the widest line of the frame. Lines not measured yet
     * give the block's inner width.
     */
    public final int getFrameWidth() throws Exception {
        int width = getStyleProps().getSpaceAfter();
        if (width > 0) {
            return width;
        }
        int widest = 0;
        for (Parent box = getNode(); box != null; box = box.getNextPart()) {
            widest = Math.max(widest, box.measureOffset());
            if (box == getLastNode()) {
                break;
            }
        }
        return widest > 0 ? widest : getBlockNode().getInnerWidth();
    }

    /**
     * The lines' height from the first line's offset to the last line's end, unless the frame
     * sets an exact height or a larger minimum.
     */
    public final int getFrameHeight() throws Exception {
        int content = getLastNode().getEndOffset() - getNode().getPreferredHeight();
        int height = getStyleProps().getLineSpacing();
        if (height > 0) {
            return height;
        }
        return height < 0 ? Math.max(content, -height) : content;
    }

    @Override
    public final Region3 measureSelf() throws Exception {
        int width = getFrameWidth();
        int x = isBlockLevel() ? getAlignedEndFor(width) : computeSide(width, 0);
        int height = getFrameHeight();
        int y = getOffsetFor(height);
        return applyOffset(new Region3(x, y, width, height));
    }

    /**
     * Grows the frame by its distances from the text, as WrapLayoutBox grows a shape.
     */
    @Override
    public final Region3 measureWith(Region3 region) {
        return region.inflate(getStyleProps().getLeftIndent(), getStyleProps().getRightIndent(), getStyleProps().getTopMargin(), getStyleProps().getBottomMargin());
    }

    /**
     * Where the frame's first line would stand in the flow: the end of the nearest previous part
     * that is not specially positioned, or the container's inset when there is none. Inline frames
     * add the container's top padding. 0 while the first line or its container is not measured.
     */
    @Override
    public final int computeIntrinsic() throws Exception {
        LayoutNode7 first = (LayoutNode7) getNode();
        if (!first.isMeasured() || !first.getParentContainer().isMeasured()) {
            return 0;
        }
        int margin = isBlockLevel() ? 0 : first.getParentContainer().getPaddingTop();
        for (Parent previous = first.getPrevPart(); previous != null; previous = previous.getPrevPart()) {
            if (!FloaterHelper.isSpecialPosition(previous)) {
                return previous.getEndOffset() + margin;
            }
        }
        return first.getParentContainer().getPaddingTop() + margin;
    }

    /**
     * The frame's lines are laid out by their paragraphs, as a wrapped shape's content is (see
     * WrapLayoutBox), so there is nothing more to lay out here.
     */
    @Override
    public final void layoutChildren() {
    }

    /**
     * Gives every line of the frame this box as its float.
     */
    @Override
    public final void placeNodes() throws Exception {
        for (Parent box = getNode(); box != null; box = box.getNextPart()) {
            ((LayoutNode7) box).setOwner(this);
            if (box == getLastNode()) {
                break;
            }
        }
    }
}
