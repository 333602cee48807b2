/*
 * Typed collection of ShapeStyleNode items.
 */
package app.layout;

public class ItemList7 extends NodeCollection<ShapeStyleNode> {
    public ItemList7(ParentNode parent) {
        super(parent, 4, false);
    }

    @Override
    public ShapeStyleNode getNodeAt(int index) {
        return (ShapeStyleNode) super.getNodeAt(index);
    }

    /**
     * Compares each node's getAlignment value with id and returns the first match in iteration
     * order. Returns null when no node matches.
     */
    public ShapeStyleNode findById(int id) {
        for (ShapeStyleNode node : this) {
            if (node.getAlignment() == id) {
                return node;
            }
        }
        return null;
    }

    @Override
    public ShapeStyleNode[] toArray2() {
        return toList().toArray(new ShapeStyleNode[0]);
    }
}
