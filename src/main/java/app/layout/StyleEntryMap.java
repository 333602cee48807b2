/*
 * Maps integer keys to ColumnIndexFilter nodes. deepCopy gives the copy its own map, filled with
 * deep clones of every node, each rebound to a new document.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.DictionaryUtil;
import java.util.HashMap;
import java.util.Iterator;

public final class StyleEntryMap implements Iterable<ColumnIndexFilter>, Cloneable {
    public HashMap<Integer, ColumnIndexFilter> entries = new HashMap<Integer, ColumnIndexFilter>();

    public final StyleEntryMap deepCopy(Document3 newDocument, PairVisitor2 callback) {
        // After the shallow clone, the copy gets a fresh HashMap so that the two instances do not
        // share entries.
        StyleEntryMap entries = (StyleEntryMap) this.copyShallow();
        entries.entries = new HashMap<Integer, ColumnIndexFilter>();
        java.util.Iterator entryEnum_Source = this.entries.entrySet().iterator();
        while (entryEnum_Source.hasNext()) {
            java.util.Map.Entry entry = (java.util.Map.Entry) entryEnum_Source.next();

            // Each node is cloned deeply with the caller's callback, then pointed at the new
            // document.
            Node5 tag = (ColumnIndexFilter) ((ColumnIndexFilter) entry.getValue()).cloneNodeWithCallback(true, callback);
            tag.setDocument(newDocument);

            // Keys come from a HashMap, so each key is added once.
            DictionaryUtil.addUnique(entries.entries, (Integer) entry.getKey(), (ColumnIndexFilter) tag);
        }
        return entries;
    }

    public final Object copyShallow() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public final ColumnIndexFilter getEntry(int index) {
        ColumnIndexFilter entry = CacheUtil.lookup(this.entries, index);
        return entry;
    }

    @Override
    public final Iterator<ColumnIndexFilter> iterator() {
        // Iteration follows the values of the HashMap, whose order is unspecified.
        return entries.values().iterator();
    }

    public final void putEntry(int index, ColumnIndexFilter node) {
        // put replaces any entry already stored under the same key.
        entries.put(index, node);
    }
}
