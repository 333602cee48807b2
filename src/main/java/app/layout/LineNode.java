/*
 * Holds a kind index and two child links for a node that reports itself invisible, and builds its
 * node as a leaf through the inherited buildLeaf.
 */
package app.layout;

public final class LineNode extends AbstractParser {
    
    public LineNode(DocumentLayout paragraph, int kind) {
        super(paragraph);
        this.index = kind;
    }

    public Parent start, end;
    public int index;

    /**
     * The child stored here is what getLastChild returns, and setLastChild feeds getFirstChild.
     */
    @Override
    public final void setFirstChild(Parent child) {
        this.end = child;
    }

    @Override
    public final void setLastChild(Parent child) {
        this.start = child;
    }

    @Override
    public final Parent getFirstChild() {
        return start;
    }

    @Override
    public final Parent getLastChild() {
        return end;
    }

    @Override
    public final int getKind() {
        return index;
    }

    @Override
    public final boolean isVisible() {
        return false;
    }

    @Override
    public final ContainerNode4 buildNode(BreakElement preview) throws Exception {
        return buildLeaf(preview);
    }
}
