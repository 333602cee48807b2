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
     * The source kind is checked before child 25 is cast. A child of another type throws
     * ClassCastException.
     */
    public final FormField getSubrecord() {
        FieldIterator.checkOOXML(this.getSourceKind());
        return (FormField) this.getChild(25);
    }

    public final void setData(byte[] value) {
        this.data = value;
    }

    @Override
    public int getNodeType() {
        return 22;
    }
}
