/*
 * Counts how often each object was added, keyed in an OrderedDictionary; contains tests for a key
 * and items iterates the keys.
 */
package app.layout;

import app.core.OrderedDictionary;

public final class CountingSet
{
    public OrderedDictionary<Object> counts;

    public CountingSet()
    {
        counts = new OrderedDictionary<Object>();
    }

    public final void clear()
    {
        counts.clear();
    }

    public final boolean contains(Object item)
    {
        return counts.containsKey(item);
    }

    public final void add(Object item)
    {
        // Unseen items give a missing marker and start at 1; seen items are stored with their
        // count plus one.
        int current = counts.get4(item);
        if (!OrderedDictionary.isMissing(current))
            counts.add(item, current + 1);
        else
            counts.set(item, 1);
    }

    public final Iterable<Object> items()
    {
        return counts.keyCollection();
    }
}
