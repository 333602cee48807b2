package app.core;

/**
 * One page of an SVG or HTML saver: DocumentVisitor hands it the page content node by node, and
 * the document writer collects the pages it creates.
 */
public abstract class Element3 {

    public DocumentSaver context;

    public Element3(DocumentSaver context) {
        this.context = context;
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
