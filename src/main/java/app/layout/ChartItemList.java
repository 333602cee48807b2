/*
 * Keeps MailMergeRegion items in insertion order in a public ArrayList, and serves indexed access,
 * the count and iteration straight from that list.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

public final class ChartItemList implements Iterable<MailMergeRegion>
{

    public ArrayList<MailMergeRegion> items = new ArrayList<MailMergeRegion>();


    public ChartItemList()
    {

    }

    public final MailMergeRegion getItem(int index)
    {
        return items.get(index);
    }

    public final void addItem(MailMergeRegion item)
    {
        // The index returned by addAndGetIndex is discarded, so the item simply ends up last.
        ListUtils.addAndGetIndex(items, item);
    }

    public final int getCount()
    {
        return items.size();

    }


    @Override
    public final Iterator<MailMergeRegion> iterator()
    {
        return items.iterator();
    }
}
