/*
 * A parent node that stores a column index and accepts a visitor only when allChildrenMatch
 * succeeds for it. It reports node type 35 and answers 0 to both visitEnter and visitDecision.
 */
package app.layout;

public final class ColumnIndexFilter extends ParentNode<Node5> {
    private int columnIndex;

    public ColumnIndexFilter(Document3 parent, int columnIndex) {
        super(parent);
        this.columnIndex = columnIndex;
    }

    @Override
    public boolean accept(DocumentVisitor visitor) throws Exception {
        return allChildrenMatch(visitor);
    }

    @Override
    public int getNodeType() {
        return 35;
    }

    @Override
    public int visitEnter(DocumentVisitor visitor) {
        return 0;
    }

    @Override
    public int visitDecision(DocumentVisitor visitor) {
        return 0;
    }

    @Override
    public boolean canContain(Node5 node5) {
        // Any Node5 child is admitted, so insertion applies no filtering.
        return true;
    }

    public int getColumnIndex() {
        return this.columnIndex;
    }
}
