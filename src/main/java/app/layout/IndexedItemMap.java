/*
 * Keeps chart data points keyed by their own index, in the order they were added. A lookup for a
 * missing index is answered with the owner's axis item, and a point added under an index already
 * present replaces the stored one.
 */
package app.layout;

import app.core.CacheUtil;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class IndexedItemMap implements Iterable<DataPoint2>
{
    /**
     * This must stay a LinkedHashMap, because refresh relies on insertion order to keep the sorted
     * order it writes back.
     */
    public HashMap<Integer, DataPoint2> entries = new LinkedHashMap<>();
    public ChartModel owner;

    public IndexedItemMap(ChartModel owner)
    {
        this.owner = owner;
    }

    public DataPoint2 getItem(int index)
    {
        DataPoint2 entry = CacheUtil.get(entries, index);
        // A missing index returns whatever owner.getAxis gives, so callers get null only when the
        // owner's axis is null.
        return entry != null ? entry : owner.getAxis();
    }

    public final void addItem(DataPoint2 entry)
    {
        entries.put(entry.getIndex(), entry);
    }

    public final Iterable<DataPoint2> values()
    {
        return entries.values();
    }

    public final boolean hasItems()
    {
        return entries.size() > 0;
    }

    public final boolean isSingle()
    {
        return entries.size() == 1;
    }

    /**
     * Puts the items in the order of their indexes, whatever order they were added in.
     */
    public final void refresh()
    {
        // For example, indexes added as 5, 2, 9 come back as 2, 5, 9: the TreeMap sorts the copy,
        // and putting the entries back after clear rebuilds the insertion order in that sequence.
        java.util.TreeMap<Integer, DataPoint2> sorted = new java.util.TreeMap<>(entries);
        entries.clear();
        entries.putAll(sorted);
    }

    public final void resetAllItems()
    {
        for (DataPoint2 entry : entries.values())
            entry.copyFrom(owner.getAxis());
    }

    @Override
    public Iterator<DataPoint2> iterator()
    {
        return entries.values().iterator();
    }
}
