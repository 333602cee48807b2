package app.layout;

/**
 * Pairs a ReferenceEntry with an int. getTarget returns the entry and getIndex returns the int.
 */
public final class IndexedRef {

    private ReferenceEntry index;

    private int target;

    public IndexedRef(ReferenceEntry node, int index) {
        this.index = node;
        this.target = index;
    }

    public int getIndex() {
        return this.target;
    }

    public ReferenceEntry getTarget() {
        return this.index;
    }
}
