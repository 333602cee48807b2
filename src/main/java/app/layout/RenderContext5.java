/*
 * Bundles the values passed to its constructor for rendering: the parent node, font store,
 * Document2 layout, page index and subset flag. Each getter returns its value unchanged, and the
 * public fields can still be reassigned.
 */
package app.layout;

public final class RenderContext5 {
    /**
     * Holds the ParentNode passed as node, which getDocument returns.
     */
    public ParentNode document;
    public Node5 fontStore;
    public Document2 layout;
    public int pageIndex;
    public boolean useSubset;

    public RenderContext5(ParentNode node, Node5 fontStore, Document2 layout, int pageIndex, boolean useSubset) {
        this.document = node;
        this.fontStore = fontStore;
        this.layout = layout;
        this.pageIndex = pageIndex;
        this.useSubset = useSubset;
    }

    public final boolean isUseSubset() {
        return this.useSubset;
    }

    public final int getPageIndex() {
        return this.pageIndex;
    }

    public final Document2 getLayout() {
        return this.layout;
    }

    public final Node5 getFontStore() {
        return this.fontStore;
    }

    public final ParentNode getDocument() {
        return this.document;
    }
}
