package app.layout;

public class DataRecord2 extends AbstractElement {
    public byte[] data;

    public DataRecord2(Document3 doc, TextProperties2 atts, int nodeType) {
        super(doc, '\u0013', atts, nodeType);
    }

    @Override
    public boolean accept(DocumentVisitor visitor) throws Exception {
        return Node5.isVisitContinue(visitor.visitDataRecord(this));
    }

    public final byte[] getData() {
        return this.data;
    }

    /**
     * The form field node (type 25) that follows this start in its paragraph; null when the field
     * is no form field (its type, kept as the level) or has none.
     */
    public final FormField getSubrecord() {
        if (!BidiUtil.isFormFieldType(this.getLevel())) return null;
        return (FormField) this.getNextSiblingOfType(25);
    }

    public final void setData(byte[] value) {
        this.data = value;
    }

    @Override
    public int getNodeType() {
        return 22;
    }

    /**
     * Whether the field's code counts hidden runs (FieldStructure.getLength): the start marker is
     * hidden text itself.
     */
    public final boolean includeHiddenText() {
        return getLayoutCache().isShadowFlag();
    }

    /** Whether the layout has already updated the field: FieldNode.updateRange sets the state. */
    public final boolean isHandled() {
        return this.state != 0;
    }

    /** Removes the nearest previous sibling of the node type, if there is one. */
    public final void removePreviousSibling(int nodeType) {
        Node5 sibling = getPreviousSiblingOfType(nodeType);
        if (sibling != null) {
            sibling.removeFromParent();
        }
    }
}
