/*
 * Gives indexed TwipPair access to an item list cached in the owner PageSetup's local store, while
 * the count comes from the owner's properties.
 */
package app.layout;

/**
 * Reads a section's column items through its page setup, creating the item table on first use.
 */
public class ItemCollectionView {
    public PageSetup owner;

    public ItemCollectionView(PageSetup owner) {
        this.owner = owner;
    }

    public TwipPair get(int index) {
        return getItems().get(index);
    }

    public final int getStoredCount() {
        return (Integer) getProperty(2350);
    }

    public int getCount() {
        return getStoredCount();
    }

    public final Object getProperty(int key) {
        return owner.getOrDefault(key);
    }

    public final ItemList16 getItems() {
        ItemList16 items = (ItemList16) owner.getLocal(2380);
        // The list is sized from the stored count only when first created; later changes to that
        // count do not resize it, and getCount still reports the stored value.
        if (items == null) {
            items = new ItemList16();
            items.resize(getStoredCount());
            owner.setLocal(2380, items);
        }
        return items;
    }
}
