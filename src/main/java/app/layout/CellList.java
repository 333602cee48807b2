/*
 * Holds merge fields in insertion order and can rebuild them into a fixed 30-slot layout.
 * padToThirty puts each field at the slot MailMergeKeywords.headerIndex gives for its name, fills
 * empty slots with blank fields, then replaces the list's contents with the 30 slots.
 */
package app.layout;

import app.core.ListUtils;
import app.core.ArgChecks;
import java.util.ArrayList;
import java.util.Iterator;

public class CellList implements Iterable<MergeField>
{
    /**
     * Rejects null, appends, and returns the new item's position, which is the last index after
     * the append.
     */
    public int addItem(MergeField item)
    {
        ArgChecks.checkNotNull(item, "value");
        ListUtils.addAndGetIndex(this.items, item);
        return this.items.size() - 1;
    }

    public final void padToThirty()
    {
        // An empty list stays empty rather than becoming 30 blank fields.
        if (getCount() == 0)
            return;

        MergeField[] tempCollection = new MergeField[30];

        for(MergeField item : this)
        {
            if (item.getType() == 1)
                continue;

            int index = MailMergeKeywords.headerIndex(item.getName());
            // Names with index -1 are dropped, and a later field with the same slot overwrites an
            // earlier one.
            if (index != -1)
                tempCollection[index] = item;
        }

        for(int i = 0; i < 30; i++)
            if (tempCollection[i] == null)
                tempCollection[i] = new MergeField();

        clear();

        for(MergeField item : tempCollection)
            addItem(item);
    }

    public ArrayList<MergeField> items = new ArrayList<>();

    public void clear()
    {
        items.clear();
    }

    public int getCount()
    {
        return items.size();
    }

    @Override
    public Iterator<MergeField> iterator()
    {
        return items.iterator();
    }
}
