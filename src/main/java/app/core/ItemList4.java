/*
 * Collects linkable items and a shared string-keyed table of destinations, then resolves every
 * item against that one table in insertion order.
 */
package app.core;

import java.util.ArrayList;

public final class ItemList4 {
    public StringKeyMap<Destination> properties = new StringKeyMap<>(false);
    public ArrayList<Linkable2> items = new ArrayList<>();

    public ItemList4() {
    }

    public final void addItem(Linkable2 item) {
        ListUtils.addAndGetIndex(this.items, item);
    }

    public final void addIfAbsent(String key, Destination value) {
        // The first value stored for a key wins; later calls with the same key are ignored.
        if (!this.properties.containsKey(key)) {
            this.properties.put(key, value);
        }
    }

    public final void renderAll(Processor processor) throws Exception {
        for (int i = 0; i < this.items.size(); i++) {
            this.items.get(i).resolve(processor, this.properties);
        }
    }
}
