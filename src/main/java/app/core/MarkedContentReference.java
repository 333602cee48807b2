package app.core;

/**
 * A structure-tree kid that points at marked content on a page: an MCR dictionary with the page
 * reference and the marked-content id.
 */
public class MarkedContentReference extends PdfWriteable {
    public final int mcid;
    public final String pageRef;

    public MarkedContentReference(int mcid, String pageRef) {
        this.mcid = mcid;
        this.pageRef = pageRef;
    }

    @Override
    public final void writeText(PdfWriter writer) throws Exception {
        writer.beginDictionary();
        writer.writeKeyValue("/Type", "/MCR");
        writer.writeKeyValue("/Pg", pageRef);
        writer.writeIntKeyValue("/MCID", mcid);
        writer.endDictionary();
    }

    /** The reference is written inside its parent, never as an object of its own. */
    @Override
    public final void writeBinary(Processor processor) {
    }
}
