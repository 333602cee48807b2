package app.layout;

/**
 * A block layout node (node type 4): a table-like block in a story, whose children are its row
 * nodes (ParagraphNode, type 8).
 */
public final class DocObject extends NodeList4 {

    @Override
    public final int getNodeType() {
        return 4;
    }
}
