package app.layout;

/**
 * Opens the ODF document body (office:body, office:text, the forms and tracked changes) when the
 * content pass reaches the document start. The collecting pass (export mode 6) writes nothing.
 */
public final class DocumentStartWriter {
    public OdfDocumentWriter context;

    public DocumentStartWriter(OdfDocumentWriter context) {
        this.context = context;
    }

    public final int writeStart() throws Exception {
        if (this.context.getExportMode() != 6) {
            new FormControlWriter(this.context).writeForms();
        }
        return 0;
    }
}
