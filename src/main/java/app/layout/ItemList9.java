/*
 * Iterable list of ValueConverter items kept in insertion order; iteration runs directly over the
 * backing list.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

public final class ItemList9 implements Iterable<ValueConverter> {
    public ArrayList<ValueConverter> items;

    public ItemList9() {
        items = new ArrayList<>();
    }

    public final void add(ValueConverter item) {
        // The index that addAndGetIndex returns is discarded.
        ListUtils.addAndGetIndex(items, item);
    }

    public final int getCount() {
        return items.size();
    }

    @Override
    public final Iterator<ValueConverter> iterator() {
        return items.iterator();
    }
}
