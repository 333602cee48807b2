/*
 * Holds style sets in an int map, keyed by each style's own index. copy builds a new list by
 * adding each entry's own copy(), so the new list keeps the same keys.
 */
package app.layout;

import app.core.IntMap;

// list of styles

public final class ItemList6 {
    public IntMap<StyleSet> items;

    public final IntMap<StyleSet> getItems() {
        return items;
    }

    public ItemList6() {
        items = new IntMap<StyleSet>();
    }

    public final void add(StyleSet style) {
        items.put(style.getIndex(), style);
    }

    public final ItemList6 copy() {
        ItemList6 other = new ItemList6();
        for (StyleSet s : items.values()) {
            other.add(s.copy());
        }
        return other;
    }

}
