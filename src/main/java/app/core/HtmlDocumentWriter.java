package app.core;

/**
 * Writes an HTML document: the html element, the head the saver writes (its styles name the
 * fonts and images the pages use, so it is written after the pages are visited), and a body
 * holding the pages one after the other, each a positioned div (HtmlRenderer).
 */
public final class HtmlDocumentWriter extends XmlDocumentWriter {

    public HtmlExporter document;

    public HtmlDocumentWriter(HtmlExporter document) {
        super(document);
        this.document = document;
    }

    @Override
    public final void writeHeader() {
        getWriter().writeLabeled("html");
    }

    @Override
    public final void writeContent() throws Exception {
        getContext().prepare();
        getWriter().writeLabeled("body");
        for (Element3 page : getElements()) {
            try {
                page.render();
            } finally {
                page.dispose();
            }
        }
        getWriter().endSection();
        getWriter().endSection();
    }

    @Override
    public final Element3 createPage() throws Exception {
        return new HtmlRenderer(document);
    }
}
