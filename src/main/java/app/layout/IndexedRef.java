/*
 * Pairs a ReferenceEntry with an int index; both are set once in the constructor and only read
 * afterwards.
 */
package app.layout;

public final class IndexedRef {

    private ReferenceEntry target;

    private int index;

    public IndexedRef(ReferenceEntry node, int index) {
        this.target = node;
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }

    public ReferenceEntry getTarget() {
        return this.target;
    }
}
