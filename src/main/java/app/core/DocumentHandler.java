/*
 * Receives traversal callbacks for pages, graphics states, paths, images, text and resources, and
 * writes each one through a FixedDocumentWriter. Page content goes to writer.getCurrentPage(), so
 * enterPage must come before those callbacks, and exitPage ends the page. Images are first
 * resolved through the chain's tail, a CachedImageLoader built with this handler, and the scope
 * reported by the ScopeTrackingHandler inserted into the chain.
 */
package app.core;

public final class DocumentHandler extends ChainedNode implements SourceProvider {
    public ScopeTrackingHandler scopes = new ScopeTrackingHandler();
    public Listener listener;
    public FixedDocumentWriter writer;
    public CachedImageLoader loader;

    public DocumentHandler(OutputPosition output, RenderSettings documentInfo) throws Exception {
        listener = documentInfo.getSource();
        writer = new FixedDocumentWriter(output, documentInfo);
        loader = new CachedImageLoader(documentInfo.getRecord(), this);
        // Runs last, after the writer and loader exist, and places the scope tracker before this
        // handler in the chain.
        insertBefore(scopes);
    }

    @Override
    public final void enterPage(Length pageFormat) throws Exception {
        writer.beginPage(pageFormat.getValue(), pageFormat.getWidth());
    }

    @Override
    public final void visitDataNode(DataNode image) throws Exception {
        // A null result is skipped, so nothing is written for that image.
        DataNode resolved = image.resolve(tail, loader, scopes.currentScope());
        if (resolved != null) {
            writer.getCurrentPage().writeFilledPath(resolved);
        }
    }

    @Override
    public final void visitTextItem(TextItem node) throws Exception {
        writer.getCurrentPage().writeGlyphs(node);
    }

    public final void finishDocument() throws Exception {
        writer.finishDocument();
    }

    /**
     * The node accepts the chain's tail as its visitor, not this handler.
     */
    public final void attachTo(CloneableContent node) throws Exception {
        node.accept(tail);
    }

    @Override
    public final void exitGraphicsState(GraphicsState6 path) {
        writer.getCurrentPage().closeElement();
    }

    @Override
    public final void exitPathNode(PathNode path) {
        writer.getCurrentPage().closePath();
    }

    @Override
    public final void exitPage(Length pageFormat) {
        writer.endPage();
    }

    @Override
    public final Listener getSource() {
        // Falls back to the shared NoopListener instance and stores it, so later calls never
        // return null.
        if (listener == null) {
            listener = NoopListener.instance;
        }
        return listener;
    }

    @Override
    public final void enterGraphicsState(GraphicsState6 path) throws Exception {
        writer.getCurrentPage().writeCanvas(path);
    }

    @Override
    public final void visitNameFormatter(NameFormatter node) throws Exception {
        writer.addResource(node);
    }

    @Override
    public final void enterPathNode(PathNode path) throws Exception {
        writer.getCurrentPage().writePath(path);
    }
}
