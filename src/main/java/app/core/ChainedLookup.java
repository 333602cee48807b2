/*
 * Holds Insets values keyed by getLeft, a fallback default, and a list of resolvers that can
 * suggest other ids when a key is missing. lookup tries the direct key first and then the ids the
 * resolvers supply, in order; getOrDefault and contains build on it, while findByKey instead scans
 * the values for a matching getTop.
 */
package app.core;

import java.util.ArrayList;

public final class ChainedLookup {
    public IntMap<Insets> itemsById = new IntMap<>();
    public Insets defaultItem;

    public final Insets getDefault() {
        return this.defaultItem;
    }

    public final boolean contains(int id, boolean removed) {
        return (removed
                ? this.lookup(id)
                : this.itemsById.get(id)) != null;
    }

    public final Iterable<Insets> getItems() {
        return this.itemsById.values();
    }

    public ArrayList<IndexedVisitor> resolvers = new ArrayList<>();
    public final void setResolvers(ArrayList<IndexedVisitor> value) {
        this.resolvers = value;
    }

    public final Insets findByKey(int id) {
        for (Insets item : this.itemsById.values()) {
            if (item.getTop() == id) return item;
        }

        return this.defaultItem;
    }

    public final Insets getOrDefault(int id) {
        Insets ret = this.lookup(id);
        return ret != null ? ret : this.defaultItem;
    }

    public final Insets lookup(int id) {
        Insets ret = this.itemsById.get(id);
        if (ret != null) return ret;

        // Each resolver appends candidate ids to this one shared list; the first candidate present
        // in the map wins, and null means none matched.
        IntList ids = new IntList();

        for (IndexedVisitor visitor : this.resolvers) {
            visitor.visit(id, ids);
        }

        for(int j = 0; j < ids.size(); ++j) {
            ret = this.itemsById.get(ids.get(j));
            if (ret != null) return ret;
        }

        return null;
    }

    public final void setDefault(Insets value) {
        this.defaultItem = value;
    }

    public final void addItem(Insets item) {
        this.itemsById.put(item.getLeft(), item);
    }
}
