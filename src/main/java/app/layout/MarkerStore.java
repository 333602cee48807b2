package app.layout;

import app.core.IntMap;

/**
 * Collection of {@link ParaContext} objects keyed by index.
 */
public final class MarkerStore
{
    /**
     * Each value is keyed by the same index it carries inside its IndexedStyleRef.
     */
    public IntMap<IndexedStyleRef> map;

    /**
     * Creates a new instance.
     */
    public MarkerStore()
    {
        this.map = new IntMap<>();
    }

    /**
     * @return the number of stored objects.
     */
    public final int size()
    {
        return this.map.size();
    }

    /**
     * Retrieves a data object by its index. If nothing found an empty
     * instance is returned.
     *
     * @param index the index
     * @return a data object
     */
    public final ParaContext get(int index)
    {
        IndexedStyleRef data = this.map.get(index);
        if (data != null)
        {
            return data.getStyle();
        }
        // On a miss this returns a fresh ParaContext that is not stored. Changes to it are lost
        // unless it is passed to put.
        return new ParaContext();
    }

    /**
     * Adds a data object to this store.
     *
     * @param index the index
     * @param data  the data object
     */
    public final void put(int index, ParaContext data)
    {
        this.map.put(index, new IndexedStyleRef(index, data));
    }

    /**
     * @return all entries in this store
     */
    public final Iterable<IndexedStyleRef> entries()
    {
        return this.map.values();
    }

    /**
     * Returns a copy of this store with copied entries.
     *
     * @return a copy of this store
     */
    public final MarkerStore copy()
    {
        MarkerStore result = new MarkerStore();
        IntMap<IndexedStyleRef>.Cursor it = this.map.cursor();
        while (it.moveNext())
        {
            IndexedStyleRef data = it.value();
            // Each entry goes through IndexedStyleRef.copy and is not shared by reference; the
            // keys are reused as they are.
            result.map.put(it.key(), data.copy());
        }
        return result;
    }
}
