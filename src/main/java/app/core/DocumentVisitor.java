package app.core;

/**
 * Base visitor which forwards document content to an XML document writer.
 *
 */
public abstract class DocumentVisitor extends ChainedNode {

	public ScopeTrackingHandler state = new ScopeTrackingHandler();
    public DocumentSaver context;
    public XmlDocumentWriter handler;
    public CachedImageLoader relationships;

    public DocumentVisitor(DocumentSaver context, XmlDocumentWriter handler) {
        this.context = context;
        this.handler = handler;

        BaseFilter master = context.getDocument();
        // Each visitor gets one image loader, built from the master document's resources.
        this.relationships = new CachedImageLoader(master.getResources(), null);

        // This links the scope tracker into the chain ahead of this visitor. visitImage reads its
        // current scope when resolving images.
        insertBefore(this.state);
    }

    /**
     * This is a hook for subclasses and is called at the start of every writeTo.
     */
    public void reset() {}

    @Override
    public final void enterPage(Length start) throws Exception {
        handler.startElement(start);
    }

    @Override
    public void visitDataNode(DataNode head) throws Exception {
        DataNode tail = head.resolve(this.tail, this.relationships, this.state.currentScope());
        // Images that resolve to null are skipped without writing anything.
        if (tail != null) {
            this.handler.getOutput().writeImage(tail);
        }
    }

    @Override
    public final void visitTextItem(TextItem figure) throws Exception {
        handler.getOutput().writeTextItem(figure);
    }

    public final void startPage() throws Exception {
        handler.startPage();
    }

    public final void endPage() throws Exception {
        handler.endPage();
    }

    @Override
    public final void exitGraphicsState(GraphicsState6 fill) throws Exception {
        handler.getOutput().endBox(fill);
    }

    public final XmlDocumentWriter getHandler() {
        return handler;
    }

    public final CachedImageLoader getRelationships() {
        return relationships;
    }

    public final DocumentSaver getContext() {
        return context;
    }

    public final void writeTo(CloneableContent other) throws Exception {
        // reset runs before the content is appended, so a subclass can clear per-run state there.
        reset();
        other.accept(this.tail);
    }

    @Override
    public final void exitPathNode(PathNode action) throws Exception {
        handler.getOutput().writeClose();
    }

    @Override
    public final void exitPage(Length start) throws Exception {
        handler.endElement();
    }

    @Override
    public final void enterGraphicsState(GraphicsState6 stroke) throws Exception {
        handler.getOutput().startBox(stroke);
    }

    @Override
    public final void visitNameFormatter(NameFormatter figure) throws Exception {
        handler.getOutput().writeAnchor(figure);
    }

    @Override
    public final void enterPathNode(PathNode off) throws Exception {
        handler.getOutput().writeShape(off);
    }
}
