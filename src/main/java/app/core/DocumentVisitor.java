/*
 * Acts as a node in a visitor chain and turns document callbacks into calls on an
 * XmlDocumentWriter. Pages become elements, graphics states become boxes and paths become shapes,
 * while text items, anchors and resolved images go to the writer's output. A ScopeTrackingHandler
 * is inserted into the chain at construction so that image resolution can read the current scope.
 * writeTo calls reset and then sends the given content into the chain through tail.
 */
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

        // Image lookups in visitDataNode go through this loader, which is built over the saved
        // document's resources.
        BaseFilter master = context.getDocument();
        this.relationships = new CachedImageLoader(master.getResources(), null);

        // visitDataNode reads state.currentScope() when it resolves images, so the tracker is
        // linked into the chain here.
        insertBefore(this.state);
    }

    /**
     * Empty here; writeTo calls it before each pass, and subclasses may override it.
     */
    public void reset() {}

    @Override
    public final void enterPage(Length page) throws Exception {
        handler.startElement(page);
    }

    @Override
    public void visitDataNode(DataNode image) throws Exception {
        DataNode resolved = image.resolve(this.tail, this.relationships, this.state.currentScope());
        // Images that resolve to null are skipped and nothing is written for them.
        if (resolved != null) {
            this.handler.getOutput().writeImage(resolved);
        }
    }

    @Override
    public final void visitTextItem(TextItem item) throws Exception {
        handler.getOutput().writeTextItem(item);
    }

    public final void startPage() throws Exception {
        handler.startPage();
    }

    public final void endPage() throws Exception {
        handler.endPage();
    }

    @Override
    public final void exitGraphicsState(GraphicsState6 group) throws Exception {
        handler.getOutput().endBox(group);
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
        reset();
        other.accept(this.tail);
    }

    @Override
    public final void exitPathNode(PathNode path) throws Exception {
        handler.getOutput().writeClose();
    }

    @Override
    public final void exitPage(Length page) throws Exception {
        handler.endElement();
    }

    @Override
    public final void enterGraphicsState(GraphicsState6 group) throws Exception {
        handler.getOutput().startBox(group);
    }

    @Override
    public final void visitNameFormatter(NameFormatter node) throws Exception {
        handler.getOutput().writeAnchor(node);
    }

    @Override
    public final void enterPathNode(PathNode path) throws Exception {
        handler.getOutput().writeShape(path);
    }
}
