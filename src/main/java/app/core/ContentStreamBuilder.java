/*
 * Builds a tree of GraphicsState6 groups for rendered shapes, with output as the root. visitStart
 * puts content into a content group whose path comes from owner.load(). visitEnd puts content into
 * a fill group inside that content group, which carries a copy of the current transform from
 * resources. Both groups are created lazily and dropped by clearContent, clearFill, addObject and
 * beginLayer, so the next visit opens a new group after the earlier ones and drawing order follows
 * call order. finish replaces output with a new empty group.
 */
package app.core;

public final class ContentStreamBuilder implements Resource2, ShapeVisitor {

    public Rect2 bounds;
    public CachedDocument owner;
    public ResourceSet resources;
    public GraphicsState6 output;
    public GraphicsState6 contentStream;
    public GraphicsState6 fillStream;

    public ContentStreamBuilder(Rect2 bounds, CachedDocument owner, ResourceSet resources) {
        this.bounds = bounds;
        this.owner = owner;
        owner.getListeners().add(this);
        this.resources = resources;
        resources.getListeners().add(this);
        this.output = new GraphicsState6();
    }

    @Override
    public final void clearContent() {
        contentStream = null;
    }

    @Override
    public final void visitStart(CloneableContent content) throws Exception {
        if (content == null) {
            return;
        }
        if (isHidden()) {
            return;
        }
        // Dropping the fill group here means a later visitEnd opens a new fill group placed after
        // this content, instead of appending to one drawn before it.
        fillStream = null;
        ensureContentStream();
        contentStream.addChild(content);
    }

    @Override
    public final void clearFill() {
        fillStream = null;
    }

    @Override
    public final void visitEnd(CloneableContent content) throws Exception {
        if (content == null) {
            return;
        }
        if (isHidden()) {
            return;
        }
        ensureContentStream();
        if (fillStream == null) {
            fillStream = new GraphicsState6();
            // The transform is copied when the fill group is created, so later changes to the
            // resources transform do not alter content already grouped here.
            fillStream.setTransform(resources.getTransform().copy());
            contentStream.addChild(fillStream);
        }
        fillStream.addChild(content);
    }

    @Override
    public final void finish() {
        beginLayer(Color2.EMPTY);
    }

    public final void addObject(CloneableContent content) {
        if (content == null) {
            return;
        }
        // Clearing the content group makes the next visit open a new one after this object,
        // keeping the object between the two groups in drawing order.
        contentStream = null;
        output.addChild(content);
    }

    public final void beginLayer(Color2 color) {
        output = new GraphicsState6();
        // A non-empty color adds a rectangle covering bounds, filled with that color, as the first
        // child of the new layer.
        if (!Color2.sameColor(color, Color2.EMPTY)) {
            PathNode pathNode = PathNode.ofRect(bounds);
            pathNode.setStyle(new ValueHolder4(color));
            output.addChild(pathNode);
        }
        contentStream = null;
    }

    public final void ensureContentStream() throws Exception {
        if (contentStream == null) {
            contentStream = new GraphicsState6();
            contentStream.setPath(owner.load());
            output.addChild(contentStream);
            // A new content group cannot reuse a fill group that sits inside the previous content
            // group.
            fillStream = null;
        }
    }

    public final boolean isHidden() throws Exception {
        CachedDocument owner = this.owner;
        // A null result from load() counts as visible; only a loaded owner with zero children
        // hides content.
        return owner.load() != null && owner.load().childCount() == 0;
    }

    public final GraphicsState6 getOutput() {
        return output;
    }
}
