package app.layout;

/**
 * Layout node whose origin follows a floating frame, or is taken from an explicit offset.
 */
public final class TimedSpan extends LayoutNode3 {

    /**
     * Renders this node and the following parts up to the end of the group.
     *
     * @param listener traversal listener for start and end callbacks
     * @throws Exception when resolving child layout nodes fails
     */
    @Override
    public void render(Listener listener) throws Exception {
        // A positive flag skips rendering, and neither listener callback is made.
        int a = LayoutNode3.resolveFlag((LayoutBox5)element);

        if (a > 0) {
            return;
        }

        // onClose fires before the parts are rendered and onOpen after them.
        listener.onClose(this);
        boolean done = false;

        this.next = (LayoutBox5)element;

        // The flag stays fixed at the first nonzero value it resolves to. Parts render only while
        // it is at most 0. The part whose parent part is last still renders, and then the loop
        // stops.
        for (; this.next != null && !done; this.next = this.next.getNextPart()) {
            if (a == 0) {
                a = LayoutNode3.resolveFlag(next);
            }
            if (a <= 0) {
                (new TimedMediaNode(this.next)).render(listener); 
            }
            done = ((DocumentPart) this.next.getParentContainer()).isLastOfGroup();
        }

        listener.onOpen(this);
    }	
	
    public int offset = 0;

    public TimedSpan(Parent wpe) throws Exception {
        super(wpe);

        LayoutBox5 ay = (LayoutBox5) wpe;

        // A special position takes the origin from the floating box of the owning block. The side
        // comes from the flow block when the container has part type 16, and from the section
        // otherwise.
        if (FloaterHelper.isSpecialPosition(ay)) {

            ElementList4 ce = null;

            if (wpe.getParentContainer().getPartType() == 16) {
                ce = ((FlowBlock) wpe.getParentContainer()).getOrCreateSide(false);
            } else {
                ce = wpe.findSection().ensureBounds(false);
            }

            if (ce != null) {
                FloatBox l = ce.findByOwner((DocObject) ((ParagraphNode) ay.getOwnerNode()).getParentNode());

                if (l != null) {
                    setX(l.getCachedRect().getLeft());
                    setY(l.getCachedRect().getTop());
                }
            }
        }
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Derives the x origin from the translation at the offset, in thousandths.
     */
    @Override
    public float getX() throws Exception {
        // An offset of 0 keeps the inherited origin.
        if (offset == 0) {
            return super.getX();
        }
        long pos = Parent.computeTranslation(element, offset, true, false);
        // Uses the low 32 bits in thousandths. 12500 gives 12.5.
        return (int) pos / 1000f;
    }

    /**
     * Derives the y origin from the high half of the translation at the offset, minus the
     * element's base y, in thousandths.
     */
    @Override
    public float getY() throws Exception {
        if (offset == 0) {
            return super.getY();
        }

        long pos = Parent.computeTranslation(element, offset, true, false);
        // Uses the high 32 bits minus the base y. 5000 above the base gives 5.0.
        return ((int) (pos >> 32) - ((LayoutBox5) element).getEffectiveLevel()) / 1000f;
    }
}
