package app.core;

/**
 * A group of content that is an artifact of the page and not part of the document's text: page
 * furniture of type 0 pagination (headers, footers, page numbers), 1 layout or 2 page, with the
 * box it covers (empty when unknown) and, for pagination, the page edges it is attached to (bits
 * 1 top, 2 bottom, 4 left, 8 right). Tagged output marks it as an /Artifact.
 */
public final class StyleReader extends CompositeNode2 {
    public int type;
    public Rect2 box;
    public int attachFlags;

    public StyleReader(int type, Rect2 box, int attachFlags) {
        this.type = type;
        this.box = box != null ? box : new Rect2();
        this.attachFlags = attachFlags;
    }

    @Override
    public final void visitChildren(DocumentVisitor2 visitor) throws Exception {
        visitor.enterStyleReader(this);
        super.visitChildren(visitor);
        visitor.exitStyleReader(this);
    }

    public final int getType() {
        return type;
    }

    public final Rect2 getBox() {
        return box;
    }

    public final int getAttachFlags() {
        return attachFlags;
    }
}
