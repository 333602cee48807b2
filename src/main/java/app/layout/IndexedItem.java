/*
 * Pairs a content item with its index and a hash computed once from
 * LayoutMetrics.getLineHeightSum(item); the no-argument constructor leaves the item null and both
 * numbers 0.
 */
package app.layout;

public final class IndexedItem {
    public ContentNode4 item;
    public int index;
    public int hash;

    public IndexedItem() {
    }

    public final int getIndex() {
        return this.index;
    }

    public final int getHash() {
        return this.hash;
    }

    public final ContentNode4 getItem() {
        return this.item;
    }

    public IndexedItem(final ContentNode4 item, final int index) {
        this.item = item;
        this.index = index;
        this.hash = LayoutMetrics.getLineHeightSum(item);
    }
}
