package app.core;

/**
 * Writes rendered pages into a PDF document: every page visited opens a PDF page, and the nodes
 * on it go to that page's content stream. A path node sets up its state and paint on entry, its
 * geometry follows from its children, and the painting operator and state restore come on exit.
 */
public final class ParseContext extends DocumentVisitor2 {

    public PdfWriteOptions options;
    public PdfDocument document;

    /** The header is written at once; pages follow as they are visited. */
    public ParseContext(OutputPosition stream, PdfWriteOptions options) throws Exception {
        this.options = options;
        this.document = new PdfDocument(stream, options);
    }

    public final PdfWriteOptions getOptions() {
        return this.options;
    }

    /** Writes the objects that follow the pages (catalog, info, cross-reference table, trailer). */
    public final void finish() throws Exception {
        this.document.close();
    }

    public final PageRenderer getPage() {
        return this.document.getCurrentPage();
    }

    @Override
    public void enterPage(Length page) throws Exception {
        this.document.startPage(page.getPacked());
    }

    @Override
    public void exitPage(Length page) throws Exception {
        this.document.endPage();
    }

    @Override
    public void enterGraphicsState(GraphicsState6 group) throws Exception {
        getPage().applyClip(group);
    }

    @Override
    public void exitGraphicsState(GraphicsState6 group) throws Exception {
        getPage().endClip(group);
    }

    @Override
    public void enterPathNode(PathNode path) throws Exception {
        getPage().paintText(path);
    }

    @Override
    public void exitPathNode(PathNode path) throws Exception {
        getPage().paintPath(path);
    }

    @Override
    public void enterPath2(Path2 path) throws Exception {
        getPage().writeShadingPattern(path);
    }

    @Override
    public void exitPath2(Path2 path) throws Exception {
        getPage().graphicsWriter.closePath(path);
    }

    @Override
    public void visitSubpath(Subpath subpath) throws Exception {
        getPage().writeSubpath(subpath);
    }

    @Override
    public void visitCubicBezier(CubicBezier curve) throws Exception {
        getPage().writeShading(curve);
    }

    @Override
    public void visitTextItem(TextItem text) throws Exception {
        getPage().renderGlyph(text);
    }

    @Override
    public void visitDataNode(DataNode image) throws Exception {
        getPage().writeText(image);
    }

    @Override
    public void enterNameIndexPair(NameIndexPair span) throws Exception {
        getPage().beginMarkedContent(span);
    }

    @Override
    public void exitNameIndexPair(NameIndexPair span) throws Exception {
        getPage().closeMarkedContent(span);
    }

    @Override
    public void enterStyleReader(StyleReader artifact) throws Exception {
        getPage().beginArtifact(artifact);
    }

    @Override
    public void exitStyleReader(StyleReader artifact) throws Exception {
        getPage().closeArtifact(artifact);
    }

    @Override
    public void visitNameFormatter(NameFormatter destination) throws Exception {
        getPage().registerAnnotation(destination);
    }

    @Override
    public void visitPointOp(PointOp outlineEntry) throws Exception {
        getPage().registerPattern(outlineEntry);
    }

    @Override
    public void visitVisitableNodeA(VisitableNodeA checkBox) throws Exception {
        getPage().addAnnotation(new CheckBoxField(getPage(), checkBox));
    }

    @Override
    public void visitDisplayNode(DisplayNode listBox) throws Exception {
        getPage().addAnnotation(new ListBoxField(getPage(), listBox));
    }
}
