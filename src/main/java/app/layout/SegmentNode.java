package app.layout;

public class SegmentNode extends AbstractElement {
    public boolean enabled;

    public SegmentNode(Document3 document, TextProperties2 span, int offset, boolean enabled) {
        // Every flag node is built with this node character and reports kind 24.
        super(document, '\u0015', span, offset);
        this.enabled = enabled;
    }

    @Override
    public boolean accept(DocumentVisitor visitor) throws Exception {
        // True only when the visitor's result counts as true.
        return Node5.isVisitContinue(visitor.visitSegmentNode(this));
    }

    public boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The field's dirty flag, which the base keeps in its own enabled field; this class's
     * enabled field (isEnabled) tells whether the field has a separator.
     */
    public final boolean isDirty() {
        return super.isEnabled();
    }

    public final void setDirty(boolean dirty) {
        super.setEnabled(dirty);
    }

    @Override
    public int getNodeType() {
        return 24;
    }
}
