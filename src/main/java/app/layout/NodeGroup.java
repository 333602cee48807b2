/*
 * Keeps a named list of rectangles that starts with one entry. addBounds grows the list, and
 * removeMatching shrinks it by subtracting another rectangle from every member.
 */
package app.layout;

import java.util.ArrayList;
import app.core.ListUtils;
import app.core.Rect2;

public final class NodeGroup
{
    public String name;
    public ArrayList<Rect2> items;

    public NodeGroup(String groupId, Rect2 forSubtraction)
    {
        name = groupId;
        items = new ArrayList<Rect2>();
        ListUtils.addAndGetIndex(items, forSubtraction);
    }

    public final String getName()
    {
        return name;
    }

    public final ArrayList<Rect2> getItems()
    {
        return items;
    }

    /** Adds an area to the group; removeMatching later cuts covered parts out of it. */
    public final void addBounds(Rect2 bounds)
    {
        ListUtils.addAndGetIndex(items, bounds);
    }

    /**
     * Each rectangle that the subtractor reports as overlapping is replaced by the pieces it
     * returns, or dropped if no pieces come back. A null result leaves the rectangle unchanged.
     * Removals and additions are collected first and applied after the loop, so items is not
     * modified while it is being iterated.
     */
    public final void removeMatching(Rect2 forSubtraction)
    {
        var toRemove = new ArrayList<Rect2>();
        var newItems = new ArrayList<Rect2>();

        for (var area : items)
        {
            Rect2[] subtracted = QuadSubtractor.subtractIfOverlapping(area,
                    forSubtraction);
            if (subtracted != null)
            {
                ListUtils.addAndGetIndex(toRemove, area);

                if (subtracted.length > 0)
                    ListUtils.addAllItems(newItems, java.util.Arrays.asList(subtracted));
            }
        }

        for (var deleted : toRemove)
            items.remove(deleted);

        ListUtils.addAllItems(items, newItems);
    }
}
