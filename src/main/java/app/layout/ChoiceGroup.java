/*
 * Holds a named group of entry and spacer arrays with an alias and a label, plus extensions
 * inherited from ExtendableElement. Plain getters and setters expose each field. cloneSelf gives a
 * field-by-field copy, and deepCopy builds on it so the copy gets its own arrays and element
 * copies.
 */
package app.layout;

/**
 * Cloneable group of entries and spacers with an alias and a label.
 */
public final class ChoiceGroup extends ExtendableElement
        implements Cloneable
{
    public String alias, label;

    public Paint2[] entries;
    public SeriesList[] spacers;

    public final String getLabel()
    {
        return label;
    }

    public final String getAlias()
    {
        return alias;
    }

    /**
     * Object.clone copies fields one by one, so the result shares the entries and spacers arrays
     * and the extensions with this object. The checked exception is rethrown unchecked, so callers
     * need no handler.
     */
    public final Object cloneSelf()
    {
        try
        {
            return this.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public final void setLabel(String value)
    {
        label = value;
    }

    public final void setAlias(String value)
    {
        alias = value;
    }

    public final void setEntries(Paint2[] value)
    {
        entries = value;
    }

    public final SeriesList[] getSpacers()
    {
        return spacers;
    }

    public final void setSpacers(SeriesList[] value)
    {
        spacers = value;
    }

    public final Paint2[] getEntries()
    {
        return entries;
    }

    /**
     * Returns a deep copy of this object
     */
    public final ChoiceGroup deepCopy()
    {
        // Starts from the shallow clone, then replaces each non-null array with a new one filled
        // with element copies, so later edits to either group's arrays don't affect the other.
        ChoiceGroup copy = (ChoiceGroup) cloneSelf();

        // Copy contained options
        if (entries != null)
        {
            copy.entries = new Paint2[entries.length];
            for (int i = 0; i < entries.length; i++)
                copy.entries[i] = entries[i].copy();
        }

        if (spacers != null)
        {
            copy.spacers = new SeriesList[spacers.length];
            for (int i = 0; i < spacers.length; i++)
                copy.spacers[i] = spacers[i].deepCopy();
        }

        // Extensions are replaced with the result of copyExtensions rather than left as the cloned
        // field values.
        copy.setExtensions(copyExtensions());
        return copy;
    }

}
