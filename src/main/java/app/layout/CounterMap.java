/*
 * Wraps an IndexedMap of Integer values, created with false, and exposes it only by iterating its
 * string-to-integer entries.
 */
package app.layout;

import app.core.IndexedMap;
import java.util.Iterator;
import java.util.Map;

public class CounterMap implements Iterable<Map.Entry<String, Integer>>
{
    public IndexedMap<Integer> counts;

    public CounterMap()
    {
        counts = new IndexedMap<Integer>(false);
    }

    @Override
    public Iterator<Map.Entry<String, Integer>> iterator()
    {
        return counts.iterator();
    }
}
