package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/// <summary>
/// Contains a list of elements
/// </summary>
public abstract class ElementList<TElement extends ElementHandler> extends ElementHandler implements Cloneable
{
    public final TElement get3(int index) {
        return items.get(index);
    }

    @Override
    public void process(DefaultVisitor visitor) throws Exception
    {
        // size is re-read on each pass, so items added during a visit are visited too.
        for (int i = 0; i < items.size(); i++) {
            TElement item = get3(i);
            item.process(visitor);
        }
    }

    public final int size4() {
        return items.size();
    }

    /**
     * A null item is not stored and yields -1. Otherwise the new item's index is returned.
     */
    public int add(TElement item)
    {
        if(item == null)
            return -1;

        ListUtils.addAndGetIndex(items, item);
        return items.size() - 1;
    }

    public final void removeAt(int index) {
        items.remove(index);
    }

    /**
     * This returns the live list, so changes to it change this instance.
     */
    public final ArrayList<TElement> getItems() {
        return items;
    }

    /// <summary>
    /// Reverse the order of the elements in the entire List.
    /// </summary>
    public final void reverse() {
        Collections.reverse(items);
    }

    /// <summary>
    /// Use a generic comparer to sort the elements in Items of the list.
    /// </summary>
    /// <param name="comparison">The comparison object</param>
    public final void sort(Comparator<TElement> comparison) {
        // Collections.sort is stable, so equal elements keep their order.
        Collections.sort(items, comparison);
    }

    // list that stores element references
    public ArrayList<TElement> items = new ArrayList<TElement>();
}
