package app.core;

/**
 * One page of an SVG or HTML saver: DocumentVisitor hands it the page content node by node, and
 * the document writer collects the pages it creates.
 */
public abstract class Element3 {

    public DocumentSaver context;
    /** The page is written here while the document is visited; render copies it out. */
    public ByteBuffer2 buffer;
    public TextWriter2 writer;

    public Element3(DocumentSaver context) throws Exception {
        this.context = context;
        this.buffer = new ByteBuffer2();
        this.writer = new TextWriter2(buffer, context.getContext().isInline());
    }

    /** The writer the page content goes to. */
    public final TextWriter2 getWriter() {
        return writer;
    }

    /** The saver that keeps the fonts, images and ids the page uses. */
    public final DocumentSaver getGraphics() {
        return context;
    }

    /**
     * Writes the page, as it was buffered, through the saver's XML writer: in the element the
     * document writer has opened for it, after the document head that names the page's fonts and
     * images.
     */
    public final void render() throws Exception {
        writer.flushWriter();
        buffer.setPosition(0L);
        context.getContext().writeReader(buffer, true);
    }

    /** Releases the page buffer once the page is written. */
    public final void dispose() {
        buffer.close();
    }

    public abstract void startPage(Length page) throws Exception;

    public abstract void finish() throws Exception;

    public abstract void startBox(GraphicsState6 state) throws Exception;

    public abstract void endBox(GraphicsState6 state) throws Exception;

    public abstract void writeShape(PathNode shape) throws Exception;

    public abstract void writeClose() throws Exception;

    public abstract void writeTextItem(TextItem text) throws Exception;

    public abstract void writeImage(DataNode image) throws Exception;

    public abstract void writeSelect(DisplayNode select) throws Exception;

    public abstract void writeCheckBox(VisitableNodeA checkBox) throws Exception;

    public abstract void writeAnchor(NameFormatter anchor) throws Exception;
}
