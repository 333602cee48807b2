/*
 * Passes page, path, graphics-state, text and data-node callbacks to a ContentParser that builds
 * an OpcPackage, which getRootNode exposes. The constructor creates the package, configures the
 * parser with the font metrics, creates an image loader, and inserts a ScopeTrackingHandler before
 * this node; that handler's current scope is used when data nodes are resolved. Enter callbacks
 * write an element on the parser's builder and the matching exit callbacks close it. finish
 * completes the parser after the last page.
 */
package app.core;

public final class TemplateHandler
extends ChainedNode
implements SourceProvider {

    public OpcPackage rootNode;
    public ScopeTrackingHandler templateBuffer = new ScopeTrackingHandler();
    public CachedImageLoader context;
    public ContentParser parser;

    public TemplateHandler(final Metrics fontInfo, final EncoderSettings idFlag) throws Exception {
        this.rootNode = new OpcPackage();
        this.parser = new ContentParser(this.rootNode, idFlag);
        this.parser.configure(fontInfo);
        this.context = new CachedImageLoader(idFlag.getEncoder(), this);
        this.insertBefore(this.templateBuffer);
    }

    @Override
    public final void enterPage(final Length p) throws Exception {
        // Opens the parser for the page before any builder call on it, then applies the packed
        // flag.
        this.parser.open(p.getValue(), p.getWidth());
        this.parser.setPacked(p.getPacked());
    }

    @Override
    public final void visitPointOp(final PointOp comparison) throws Exception {
        this.parser.handleItem(comparison);
    }

    @Override
    public final void visitDataNode(final DataNode pixelBuffer) throws Exception {
        // Resolution uses the tail node, the cached image loader and the scope tracked by
        // templateBuffer; a null result writes nothing.
        final DataNode resolved = pixelBuffer.resolve(this.tail, this.context, this.templateBuffer.currentScope());
        if (resolved != null) {
            this.parser.getBuilder().writeFilledPath(resolved);
        }
    }

    @Override
    public final void visitTextItem(final TextItem location) throws Exception {
        this.parser.getBuilder().writeGlyphs(location);
    }

    public final void finish() throws Exception {
        this.parser.complete();
    }

    public final OpcPackage getRootNode() {
        return this.rootNode;
    }

    @Override
    public final void exitGraphicsState(final GraphicsState6 state) {
        this.parser.getBuilder().closeElement();
    }

    public final void visitFooter(final CloneableContent content) throws Exception {
        // Footer content is handed to the tail node rather than to the parser.
        content.accept(this.tail);
    }

    @Override
    public final void exitPathNode(final PathNode mathObject) {
        this.parser.getBuilder().closePath();
    }

    @Override
    public final void exitPage(final Length p) {
        this.parser.close();
    }

    @Override
    public final Listener getSource() {
        // Falls back to NoopListener.instance when the parser has no context or the context has no
        // source.
        if (this.parser.getContext() != null && this.parser.getContext().getSource() != null) {
            return this.parser.getContext().getSource();
        }
        return NoopListener.instance;
    }

    @Override
    public final void enterGraphicsState(final GraphicsState6 state) throws Exception {
        this.parser.getBuilder().writeCanvas(state);
    }

    @Override
    public final void visitNameFormatter(final NameFormatter bindingSource) throws Exception {
        this.parser.handleNode(bindingSource);
    }

    @Override
    public final void enterPathNode(final PathNode mathObject) throws Exception {
        this.parser.getBuilder().writePath(mathObject);
    }
}
