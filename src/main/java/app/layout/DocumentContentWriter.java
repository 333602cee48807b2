package app.layout;

/**
 * Writes /content.xml: begin opens the part, writes the font faces and the automatic styles, then
 * walks the document once for the body (its start and end come back through visitDocumentStart
 * and visitDocumentEnd). This runs before styles.xml, so the registries the body fills (arrows,
 * dashes, gradients) are complete when the styles are written.
 */
public final class DocumentContentWriter {
    public OdfDocumentWriter context;

    public DocumentContentWriter(OdfDocumentWriter context) {
        this.context = context;
    }

    public final void begin() throws Exception {
        OdfXmlWriter xml = this.context.createXmlWriter("/content.xml");
        xml.writeContentStart(this.context);
        new FontFaceWriter(this.context).writeFontFaces();
        new PageBreakWriter(this.context).writeAutomaticStyles();
        this.context.context.context.accept(this.context);
    }

    /**
     * Closes the body and the part; in the collecting pass (export mode 6) nothing is written.
     */
    public final int end() {
        return new FormControlWriter(this.context).writeBodyPrefix();
    }
}
