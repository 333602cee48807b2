/*
 * Document source for a list label generated from one origin node. getBody wraps the formatted
 * label in a single text run, and getName returns the same text. getPart appends a start and end
 * marker pair with the given id to the origin node and yields an empty range. The label is rebuilt
 * on every call from the node's list and level properties, so it follows later changes to them.
 */
package app.layout;

/**
 * Source of a regenerated index.
 */
public final class IndexField implements DocumentSource2 {
    /** Origin node. */
    public DocumentElement node;
    public int count;
    /**
     * Initializes the source.
     *
     * @param node The origin node
     * @param count The count
     */
    public IndexField(DocumentElement node, int count) {
        super();
        node.requireMainDocument();
        this.node = node;
        this.count = count;
    }

    @Override
    public final DocumentElement getHeader() {
        return node;
    }

    @Override
    public final NodeRange3 getPart(String id) {
        NamedElement start = new NamedElement(node.getDocument(), id);
        NamedNode end = new NamedNode(node.getDocument(), id);
        
        node.appendChild(start);
        node.appendChild(end);
        return NodeRange3.EMPTY;
    }

    @Override
    public final NodeRange3 getBody() {
        TextRun6 field = new TextRun6(node.getDocument(), buildText());
        
        return new NodeRange3(field, field);
    }

    @Override
    public final boolean hasMore() {
        return true;
    }

    @Override
    public final int getCount() {
        return count;
    }

    @Override
    public final boolean isOpen() {
        return false;
    }

    @Override
    public final String getName() {
        return buildText();
    }
    /** Formats the list label for the node's list and level. */
    public final String buildText() {
        // The list id and level are read as Integer properties 1120 and 1110 of the origin node,
        // with 0 passed alongside each key.
        int linkId = (Integer)node.getPropertyValue(1120, 0);
        int focusLevel = (Integer)node.getPropertyValue(1110, 0);
        ListInstance list = node.getDocument2().getRelationships().getListById(linkId);
        ListCursor context = new ListCursor(list);
        
        // The cursor is moved to the node's level of that list before formatting, so the text
        // matches that level, not the first one.
        context.advance(list, focusLevel);
        return FormulaText.formatWith(context, null, null);
    }
}
