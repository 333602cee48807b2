/*
 * Holds an ordered list of DecorationKind values with value equality, hashing and a text form;
 * callers add items and read them by index or by iteration. Equality and hashCode both walk the
 * items in order, so the same items in a different order make an unequal list.
 */
package app.layout;

import java.util.ArrayList;
import java.util.Iterator;

public class ElementList2 implements Iterable<DecorationKind>
{
    public ArrayList<DecorationKind> items = new ArrayList<DecorationKind>();

    public ElementList2()
    {}

    public final void removeAt(int index)
    {
        items.remove(index);
    }

    public ElementList2(final ElementList2 copyFrom)
    {
        this();
        app.core.ListUtils.addAllItems(items, copyFrom.items);
    }

    public ElementList2(DecorationKind... items)
    {
        this();
        java.util.Collections.addAll(this.items, items);
    }

    public final int addItem(DecorationKind value)
    {
        app.core.ListUtils.addAndGetIndex(items, value);
        return items.size() - 1;
    }

    public final DecorationKind getItem(int index)
    {
        return items.get(index);
    }

    public final boolean contentEquals(final ElementList2 other)
    {
        // Null is never equal, and the same instance is equal without comparing any items.
        if (app.core.ObjectUtils.sameRef(null, other)) return false;
        if (app.core.ObjectUtils.sameRef(this, other)) return true;

        if (items.size() != other.items.size()) return false;
        for (int i = 0; i < items.size(); i++)
        {
            // Items are compared pairwise with matches rather than equals, stopping at the first
            // mismatch.
            if (!items.get(i).matches(other.getItem(i))) return false;
        }

        return true;
    }

    public final String toText()
    {
        StringBuilder result = new StringBuilder();
        for (DecorationKind item: items)
        {
            // A space goes before every item except the first, and no space goes before a
            // CommaToken, so a comma sits directly after the previous item.
            if (result.length() > 0 && !(item instanceof CommaToken))
                app.core.Formatter.appendNonNull(result, " ");
            item.appendTo(result);
        }

        return result.toString();
    }

    @Override
    public boolean equals(Object obj)
    {   
        if (app.core.ObjectUtils.sameRef(null, obj)) return false;
        if (app.core.ObjectUtils.sameRef(this, obj)) return true;

        // When castTo gives null, the objects count as unequal.
        ElementList2 another = app.core.ComponentLocator.castTo(obj, ElementList2.class);
        if (another == null) return false;

        return contentEquals(another);
    }

    public final int getCount()
    {
        return items.size();
    }

    @Override
    public int hashCode()
    {
        int result = 0;
        for (DecorationKind obj: items)
        {
            // Folds each item's hash in order with multiplier 397; for item hashes 1 and 2 the
            // result is (1 * 397) ^ 2 = 399.
            result = (result * 397) ^ obj.hashCode();
        }
        return result;
    }

    @Override
    public Iterator<DecorationKind> iterator()
    {
        return items.iterator();
    }
}
