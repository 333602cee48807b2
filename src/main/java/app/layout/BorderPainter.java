/*
 * Paints filled border rectangles for a frame's region, but only when the document's shading theme
 * has highlighting off and a fill colour that is set and not Color2.EMPTY. paintBorders checks
 * that theme once, then passes the region's previous and next regions, each child part in the row
 * and each child's trailing and leading edges to paintBlockBorders. paintBlockBorders walks a
 * layout node's parts and recurses through nested runs. For each LayoutBox that qualifies, it
 * appends one closed, fill-coloured rectangle to the canvas. It then descends into the wrappers of
 * framed pictures.
 */
package app.layout;

import app.core.Color2;
import app.core.Path2;
import app.core.PathNode;
import app.core.Rect2;
import app.core.ValueHolder4;

public final class BorderPainter {

    public static void paintBorders(FrameLayout2 layout, Canvas2 canvas) throws Exception {
        // The theme is read from the document's drawing state, so every region of one document
        // gives the same answer here.
        ShadingTheme shading = ((Region4) layout.element).getOwnerNode().getDocument().getDrawingState().getTabList();
        boolean hasBorder = !shading.isHighlightEnabled() && shading.getFillColor() != null && !Color2.sameColor(shading.getFillColor(), Color2.EMPTY);
        if (!hasBorder) {
            return;
        }
        // Both neighbours go through paintBlockBorders, which returns at once on null, so a region
        // without a previous or next region needs no check here.
        paintBlockBorders(((Region4) layout.element).getPrevious(), canvas);
        paintBlockBorders(((Region4) layout.element).getNext(), canvas);
        DocumentPart child = (DocumentPart) ((Region4) layout.element).getTail();
        // The walk starts at the region's tail part. It stops at null or at the first part whose
        // parent container is not this region.
        while (child != null && (Region4) child.getParentContainer() == (Region4) layout.element) {
            paintBlockBorders(child, canvas);
            paintBlockBorders(child.getTrailingEdge(), canvas);
            paintBlockBorders(child.getLeadingEdge(), canvas);
            child = child.nextInRow();
        }
    }

    /**
     * A null layout is ignored. Parts of type 32 are handled as LayoutBox; every other part is cast
     * to LayoutBox5 and its runs are visited recursively.
     */
    public static void paintBlockBorders(LayoutNode6 layout, Canvas2 graphics) throws Exception {
        if (layout == null) {
            return;
        }
        for (LayoutNode7 part = (LayoutNode7) layout.getFirstChild(); part != null; part = (LayoutNode7) part.getNextPart()) {
            if (part.getPartType() != 32) {
                LayoutBox5 box = (LayoutBox5) part;
                for (FlowBlock child = (FlowBlock) box.getTail(); child != null; child = (FlowBlock) child.getNextPart()) {
                    paintBlockBorders(child, graphics);
                }
            } else {
                LayoutBox box = (LayoutBox) part;
                // The flag starts true only for a special-position box whose container shading
                // reports isAutoQuant. Otherwise the two span scans below decide it.
                boolean isRTL = FloaterHelper.isSpecialPosition(box) && ((EncoderSettings) ((ContainerNode4) box.getOwnerNode()).getShading()).isAutoQuant();
                if (!isRTL) {
                    // The scan runs on a copy of the story's work list, positioned at the box's
                    // tail span.
                    NodeList6 iter = box.getStory().getWorkList().copy();
                    iter.seekTo((Span2) box.getTail());
                    // This backs the iterator up over spans that belong to this box or have bit 2
                    // set. It stops at the first span of another container without that bit.
                    while (iter.hasPrevious()) {
                        Span2 child = (Span2) iter.skipRemoved();
                        if ((LayoutBox) child.getParentContainer() != box && !child.isBit2Set()) {
                            iter.hasNext();
                            break;
                        }
                    }

                    // If backing up leaves the iterator invalid, the forward scan restarts from
                    // the list's first entry.
                    if (iter.isInvalid()) {
                        iter.moveToFirst();
                    }
                    // The forward scan ends at the first span whose format has flag 64, which
                    // marks the box for painting. It also ends when it reaches the box's head
                    // span.
                    while (true) {
                        Span2 child = (Span2) iter.skipRemoved();
                        if (child.getFormatRef().hasFlag64()) {
                            isRTL = true;
                            break;
                        }
                        if (child == (Span2) box.getHead()) {
                            break;
                        }
                        if (child.getParentContainer() != box) {
                            child.getParentContainer();
                        }
                        iter.hasNext();
                    }
                }
                if (isRTL) {
                    // Painting works on the root group of the box. A box with no root group is
                    // skipped, and the part loop goes on.
                    box = LayoutBox.findRootGroup(box);
                    if (box == null) {
                        continue;
                    }
                    Region4 region = box.findSection();
                    // The pattern count picks the measuring mode. With a value of 5 and colour
                    // index 1, it becomes 3 for a reversed region and 1 otherwise.
                    int type = box.getOwnerNode().getDocument().getDrawingState().getTabList().getPatternCount();
                    if (type == 5 && box.getOwnerNode().getDocument().getDrawingState().getTabList().getColorIndex() == 1) {
                        type = region.isReversed() ? 3 : 1;
                    }
                    // Lengths are stored in thousandths, and f is the rectangle's x. A padding of
                    // 10000 gives 10, which keeps f at 12. A padding of 48000 gives 48, so f is
                    // 24. A padding of 100000 gives 100, so f is 100 - 36 = 64.
                    float f = 12.0f;
                    if (type != 3) {
                        float padding = region.getPaddingLeft() / 1000.0f;
                        if (padding <= 0.0f) {
                            // A padding of zero or less sets f to the most negative float, so the
                            // f >= 0 check below draws nothing.
                            f = -3.4028235E38f;
                        } else if (padding > 24.0f) {
                            if (padding <= 72.0f) {
                                f = padding / 2.0f;
                            } else {
                                f = padding - 36.0f;
                            }
                        }
                    } else {
                        // Mode 3 measures the space between the region's measured offset and its
                        // border width, then adds the border width back. For example, 60000 and
                        // 12000 give a space of 48, so f is 24 + 12 = 36.
                        float space = (region.measureOffset() - region.getBorderWidth()) / 1000.0f;
                        if (space <= 0.0f) {
                            f = -3.4028235E38f;
                        } else {
                            if (space > 24.0f) {
                                if (space <= 72.0f) {
                                    f = space / 2.0f;
                                } else {
                                    f = space - 36.0f;
                                }
                            }
                            f += region.getBorderWidth() / 1000.0f;
                        }
                    }

                    if (f >= 0.0f) {
                        Color2.sameColor(graphics.getContext().getTabList().getFillColor(), Color2.EMPTY);
                        Color2 fillColor = graphics.getContext().getTabList().getFillColor();
                        PathNode perimeter = new PathNode();
                        perimeter.setStyle(new ValueHolder4(fillColor));
                        Path2 path = new Path2();
                        perimeter.addChild(path);
                        path.setClosed(true);
                        // The top y is the upper 32 bits of the page offset, in thousandths. An
                        // offset of (5000L << 32) gives 5.0.
                        float minY = (float) ((int) (box.getOffsetToPage() >> 32)) / 1000.0f;
                        // Under a page layout, the parent drawing's primary offset is added to the
                        // top.
                        if (box.getParentContainer().getLayout() instanceof PageLayoutBase) {
                            minY += (float) ((DrawingNode) box.getParentContainer()).getPrimary().measureOffset() / 1000.0f;
                        }
                        // The width comes from the theme's pattern scale, and the height is the
                        // box's measured size in thousandths.
                        Rect2 rect = new Rect2(f, minY, graphics.getContext().getTabList().getPatternScale(), (float) box.measureSize() / 1000.0f);
                        path.addRect(rect);
                        graphics.append(perimeter);
                    }
                }
                // Spans are walked from tail onward. Each framed picture that yields a wrapper has
                // that wrapper's parent container painted recursively.
                Span2 span2 = (Span2) box.getTail();
                while (span2 != null) {
                    if (span2.isPictureWithFrame()) {
                        SeriesNodeView request = span2.createWrapper(false);
                        if (request != null) {
                            paintBlockBorders((LayoutNode6) request.getParentContainer(), graphics);
                        }
                    }
                    span2 = span2.getNextSpan();
                }
            }
        }
    }
}
