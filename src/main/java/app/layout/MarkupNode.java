package app.layout;

/**
 * A node of a markup tree that can be asked for the code of one of its members by name.
 */
public interface MarkupNode {
    /**
     * Returns the code of the named member, or -1 when the node has no member of that name.
     */
    int getTypeCode(String name);

    /**
     * Returns a view of the node's style.
     */
    StyleView getStyleView();
}
