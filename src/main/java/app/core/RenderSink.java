package app.core;

/**
 * An item of the document outline (bookmarks), or the outline root: TreeBuilder links the items
 * into the tree, and render writes the item and the items below it as PDF objects. An item
 * shows its title and goes to its destination; an open item shows its children.
 */
public final class RenderSink extends FormElement {
    /** The title and destination; null for the root and for levels filled in between. */
    public final NamedValue payload;
    public final boolean open;
    public final boolean isRoot;
    public RenderSink parent;
    public RenderSink firstChild;
    public RenderSink lastChild;
    public RenderSink nextSibling;
    public RenderSink prevSibling;

    public RenderSink(FormFieldContext document, NamedValue payload, boolean open, boolean isRoot) {
        super(document);
        this.payload = payload;
        this.open = open;
        this.isRoot = isRoot;
    }

    /** The reference the item is written under, as the catalog and the other items name it. */
    public final String getName() {
        return getReference();
    }

    public final String getTitle() {
        return payload == null || payload.getName() == null ? "" : payload.getName();
    }

    /** Writes this item, then the items below it. */
    public final void render(Processor processor) throws Exception {
        write(processor);
    }

    /** The items shown below this one when it is open: each child, and below the open ones theirs. */
    public final int visibleDescendants() {
        int count = 0;
        for (RenderSink child = firstChild; child != null; child = child.nextSibling) {
            count++;
            if (child.open) {
                count += child.visibleDescendants();
            }
        }
        return count;
    }

    @Override
    public final void write(PdfWriter writer) throws Exception {
        writer.beginDictionary();
        if (isRoot) {
            writer.writeKeyValue("/Type", "/Outlines");
        } else {
            writer.writeRaw("/Title");
            writer.writeUtf16String(getTitle());
            writer.writeKeyValue("/Parent", parent.getReference());
            if (prevSibling != null) {
                writer.writeKeyValue("/Prev", prevSibling.getReference());
            }
            if (nextSibling != null) {
                writer.writeKeyValue("/Next", nextSibling.getReference());
            }
        }
        if (firstChild != null) {
            writer.writeKeyValue("/First", firstChild.getReference());
            writer.writeKeyValue("/Last", lastChild.getReference());
            int count = visibleDescendants();
            // A closed item gives the count its children would show, negated.
            writer.writeIntKeyValue("/Count", isRoot || open ? count : -count);
        }
        if (payload != null && payload.getValue() != null) {
            writer.writeRaw("/Dest");
            payload.getValue().writeTo(writer);
        }
        writer.endDictionary();
    }

    @Override
    public final void writeExtra(Processor processor) throws Exception {
        for (RenderSink child = firstChild; child != null; child = child.nextSibling) {
            child.render(processor);
        }
    }
}
