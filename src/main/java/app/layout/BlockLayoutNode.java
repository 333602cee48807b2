package app.layout;

/**
 * A block layout node (node type 4): a table-like block in a story, whose children are the row
 * nodes (ParagraphNode, type 8).
 */
public class BlockLayoutNode extends NodeList4 {

    public BlockLayoutNode() {
    }

    @Override
    public final int getNodeType() {
        return 4;
    }
}
