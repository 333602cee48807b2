/*
 * Lays out one document part by its type code, casting it to the concrete type that code implies;
 * parts already marked laid out are skipped, and an unknown code throws IllegalStateException.
 */
package app.layout;

/** Dispatches document parts to their appropriate layout engine. */
public final class LayoutDispatcher {
    public LayoutState3 paragraphWriter = new LayoutState3();
    public LineBreaker2 tableWriter = new LineBreaker2();

    /** Dispatches the given document part to its matching layout engine. */
    public void dispatch(Parent item) throws Exception {
        if (item.isLaidOut()) return;
        switch (item.getPartType()) {
            case 1:
                paragraphWriter.startRow((Region4) item);
                break;
            case 8:
                LayoutUtils2.performLayout((LayoutBox5) item);
                break;
            case 16:
                LayoutUtils.finishLayout((FlowBlock) item, false);
                break;
            case 32:
                item.getParentContainer();
                tableWriter.resolveChain((LayoutBox) item, 0x3fffffff);
                break;
            case 1024: {
                FrameLayout3 float_ = (FrameLayout3) item;
                float_.prepare();
                float_.setPreferredWidth(float_.getParentContainer().getPreferredWidth());
                // computeSpan packs two ints in a long; the offset is the high half minus the low
                // half, floored at 0, so 500 and 200 give 300 while 200 and 500 give 0.
                long sizeSpec = ((LabelPositioner) float_.getOwnerNode()).getFrame().computeSpan(2, false);
                float_.setOffsetY(
                        Math.max(0, (int) (sizeSpec >> 32) - (int) sizeSpec));
                // 1073741823 equals 0x3fffffff, the bound passed to process next; it is replaced
                // by the previous sibling's end offset right after.
                float_.setOffsetX(1073741823);
                new NodeCursor().process(float_, 0x3fffffff, true, false);
                Parent nextSibling = float_.getPreviousChild(null);
                // A missing sibling or a negative end offset both count as 0.
                int siblingOffset = nextSibling == null ? 0 : Math.max(0, nextSibling.getEndOffset());
                float_.setOffsetX(siblingOffset);
                CellStyle2 render = (CellStyle2) ((LabelPositioner) float_.getOwnerNode()).getFrame().getShading();
                if (((LabelPositioner) float_.getOwnerNode()).isMarkerKind()) {
                    float_.setPreferredHeight(render.getTextAlign());
                } else {
                    // Height is spacing before minus the sibling offset minus horizontal align,
                    // floored at 0; for 1000, 300 and 100 that is 600.
                    float_.setPreferredHeight(Math.max(0,
                            (render.getSpacingBefore() - siblingOffset) - render.getHorizontalAlign()));
                }
                // The frame stays linked to its region (Region4.setPrevious/setNext), not to a float list.
                LayoutUtils2.layoutChildren(float_);
                float_.setLaidOut(true);
                // Marks the frame and its grandparent container as laid out, so a later dispatch
                // of either returns at once.
                float_.getParentContainer().getParentContainer().setLaidOut(true);
                break;
            }
            case 2048: {
                ChildPart part = (ChildPart) item;
                // Without a previous part the bound is 0x3fffffff; otherwise the part's measured
                // size is passed instead.
                new NodeCursor().process(part, part.previousPart != null ? part.measureSize() : 0x3fffffff, true, false);
                part.setLaidOut(true);
                break;
            }
            default:
                throw new IllegalStateException();
        }
    }

}
