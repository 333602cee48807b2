package app.core;

/**
 * A parent tree entry for a link annotation: its StructParent key and the /Link structure
 * element it belongs to.
 */
public class LinkEntry extends SizedWriter {
    public final StructNode element;

    public LinkEntry(StructNode element, int key) {
        super(key);
        this.element = element;
    }

    @Override
    public void writeTo(PdfWriter writer) throws Exception {
        writer.writeKeyword(CharUtil.toDecimal(getSize()));
        writer.writeRaw(element.getReference());
    }
}
