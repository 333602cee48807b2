package app.core;

/**
 * A composite node representing a named index with a name and integer index.
 */
public final class NameIndexPair extends CompositeNode2 {
    public String name = null;
    public int index = 0;

    /**
     * Constructs a NameIndexPair with the given name and numeric index.
     */
    public NameIndexPair(String name, int index) {
        this.name = name;
        this.index = index;
    }

    /**
     * Visits this node and its children in the tree.
     */
    @Override
    public final void visitChildren(DocumentVisitor2 visitor) throws Exception {
        // Order is begin, children, end. An exception from a child skips the end call, so the
        // visitor is left with an unmatched begin.
        visitor.enterNameIndexPair(this);
        super.visitChildren(visitor);
        visitor.exitNameIndexPair(this);
    }

    public final int getIndex() {
        return index;
    }

    public final String getName() {
        return name;
    }
}
