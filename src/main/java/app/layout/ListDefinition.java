/*
 * A list definition owned by a Document3, ordered by sortKey, with an ItemList of properties. Its
 * styleId can point to a linked character style (type 4), whose table definition resolves to a
 * list. When that list is another one, this definition is linked elsewhere. findRootStyle follows
 * such links to the end of the chain. getEffectiveProperties uses the root's properties while this
 * definition's own list is empty.
 */
package app.layout;

import app.core.IntCompare;

public final class ListDefinition implements Cloneable, Comparable
{
    public String name;
    public Document3 owner;
    public int sortKey;
    /**
     * 12, like 4095, means no linked style: findLinkedCharStyle skips the lookup for both values.
     */
    public int styleId = 12;
    public ItemList properties;

    public int priority;
    public boolean dirty;

    public int outlineLevel = 1;

    /**
     * This constructor leaves sortKey and priority at 0 and outlineLevel at 1, and uses an
     * ItemList built without owner or level.
     */
    public ListDefinition(Document3 owner)
    {
        this.owner = owner;
        this.properties = new ItemList();
    }

    public ListDefinition(Document3 owner, int sortKey, int outlineLevel, int priority)
    {
        this.owner = owner;
        this.sortKey = sortKey;
        this.outlineLevel = outlineLevel;
        this.priority = priority;
        this.properties = new ItemList(owner, outlineLevel);
    }

    public final Document3 getOwner()
    {
        return this.owner;
    }

    public final ItemList getEffectiveProperties()
    {
        // Example: a definition linked to another list and holding zero properties of its own
        // returns the root's properties; once it has one property, it returns its own.
        if (this.isLinkedElsewhere() && this.properties.getCount() == 0) {
            return this.findRootStyle().properties;
        }
        return this.properties;
    }

    public final String getName()
    {
        return this.name;
    }

    @Override
    public final int compareTo(Object obj)
    {
        // Comparing with an object that is not a ListDefinition throws ClassCastException.
        return IntCompare.compare(this.sortKey, ((ListDefinition)obj).sortKey);
    }

    /**
     * Returns the linked style of type 4, or null when there is none.
     */
    public final Style2 findLinkedCharStyle()
    {
        int styleId = this.styleId;
        // The style id must name something other than the two no-link values before the owner's
        // styles are searched.
        if (styleId != 4095 && styleId != 12)
        {
            Style2 linked = this.owner.getStyleAccess().findStyleById(this.styleId, true);
            // A style that is found but is not of type 4 counts as no link.
            if (linked != null && linked.getType() == 4)
            {
                return linked;
            }
        }
        return null;
    }

    public final boolean isOwnLinkedStyle()
    {
        Style2 linkedStyle = this.findLinkedCharStyle();
        // When a linked style exists, exactly one of isOwnLinkedStyle and isLinkedElsewhere is
        // true; when none exists, both are false.
        return linkedStyle != null && linkedStyle.getTableDefinition().resolveList() == this;
    }

    public final boolean isLinkedElsewhere()
    {
        Style2 linkedStyle = this.findLinkedCharStyle();
        return linkedStyle != null && linkedStyle.getTableDefinition().resolveList() != this;
    }

    public final void setDirty(boolean value)
    {
        this.dirty = value;
    }

    public final boolean isDirty()
    {
        return this.dirty;
    }

    public final Object copy()
    {
        try
        {
            // Object.clone copies fields shallowly, so the copy shares owner and properties until
            // copyFor replaces them.
            return this.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    /**
     * Sets the style id; 4095 is stored as 12.
     */
    public final void setStyleId(int styleId)
    {
        // Example: setStyleId(4095) stores 12; any other value is stored as given.
        this.styleId = styleId;
        if (styleId == 4095)
        {
            this.styleId = 12;
        }
    }

    public final void setPriority(int priority)
    {
        this.priority = priority;
    }

    public final void setOutlineLevel(int outlineLevel)
    {
        this.outlineLevel = outlineLevel;
    }

    public final void setSortKey(int sortKey)
    {
        this.sortKey = sortKey;
    }

    public final ListDefinition copyFor(Document3 document, int sortKey)
    {
        // The copy keeps name, styleId, priority, outlineLevel and dirty, while owner, sortKey and
        // a properties list mapped to the target document are replaced.
        ListDefinition list = (ListDefinition)this.copy();
        list.owner = document;
        list.sortKey = sortKey;
        list.properties = this.properties.copyMapped(document);

        return list;
    }

    /**
     * Returns the StyleId property.
     */
    public final int getStyleId()
    {
        return this.styleId;
    }

    public final ItemList getProperties()
    {
        return this.properties;
    }

    public final int getPriority()
    {
        return this.priority;
    }

    public final int getOutlineLevel()
    {
        return this.outlineLevel;
    }

    /**
     * Follows the linked styles to the list that defines the properties.
     */
    public final ListDefinition findRootStyle()
    {
        ListDefinition current;
        // Each step moves to the list resolved by the current list's linked style, and the loop
        // stops at the first list not linked elsewhere; the chain must end for the loop to finish.
        for (current = this; current.isLinkedElsewhere();
            current = current.findLinkedCharStyle().getTableDefinition().resolveList())
        {
        }
        return current;
    }

    /**
     * Replaces the properties with an empty collection.
     */
    public final void resetProperties()
    {
        // The new empty list is built with the owner and outline level in force at the time of the
        // call.
        this.properties = new ItemList(this.owner, this.outlineLevel);
    }

    public final int getSortKey()
    {
        return this.sortKey;
    }
}
