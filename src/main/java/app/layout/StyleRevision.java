package app.layout;

import app.core.DateTimeValue;

/**
 * One tracked change of a document, as listed by RevisionList. Type 0 is an insertion, 1 a
 * deletion, 2 a formatting change, 3 a change to a style definition and 4 a move. The author and
 * date come from the change record (a NamedType whose text is the author and whose date-time is
 * the date).
 */
public class StyleRevision {
    public int type;
    public NamedType item;
    public Node5 parentNode;
    public Style2 parentStyle;
    public RevisionList owner;

    /**
     * A change recorded on a node of the document.
     */
    public StyleRevision(int type, NamedType item, Node5 node, RevisionList owner) {
        this.type = type;
        this.item = item;
        this.parentNode = node;
        this.owner = owner;
    }

    /**
     * A change to the definition of a style; it belongs to no node.
     */
    public StyleRevision(NamedType item, Style2 parentStyle, RevisionList owner) {
        this(3, item, null, owner);
        this.parentStyle = parentStyle;
    }

    public final int getType() {
        return this.type;
    }

    public final Node5 getParentNode() {
        return this.parentNode;
    }

    public final Style2 getParentStyle() {
        return this.parentStyle;
    }

    public final RevisionList getOwner() {
        return this.owner;
    }

    /**
     * The author of the change.
     */
    public final String getSourceName() {
        return this.item.getText();
    }

    /**
     * The date and time of the change.
     */
    public final DateTimeValue getFormat() {
        return this.item.getType2();
    }

    /**
     * True for an insertion, deletion or move of a node; false for formatting and style changes.
     */
    public final boolean isNodeRevisionType() {
        return this.parentNode != null && (this.type == 0 || this.type == 1 || this.type == 4);
    }
}
