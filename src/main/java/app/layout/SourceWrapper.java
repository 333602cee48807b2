package app.layout;

import app.core.IntHolder;

/**
 * Wraps a style source together with an enabled flag.
 */
public final class SourceWrapper
{
    /**
     * Only stored and reported. None of the create methods look at it, so callers must skip
     * disabled sources themselves.
     */
    public boolean enabled;

    public AbstractStyleSelector source;

    /**
     * @param source  the source (that will be wrapped)
     * @param enabled is it enabled?
     */
    public SourceWrapper(AbstractStyleSelector source, boolean enabled)
    {
        this.source = source;
        this.enabled = enabled;
    }

    /**
     * @return the name of the source.
     */
    public final String getSourceName()
    {
        // Every method dereferences source, so a wrapper built with a null source fails on first
        // use.
        return this.source.getName();
    }

    /**
     * Creates a main style from the source.
     *
     * @return a style or <code>null</code>.
     */
    public final PropertyList createPrimary(boolean e)
    {
        // A null value from the source gives null here, not a wrapped style.
        StyledRunKey value = this.source.createDefaultRule(e);
        if (value != null)
        {
            return new PropertyList(value);
        }
        return null;
    }

    /**
     * Creates a secondary style from the source.
     *
     * @return a style.
     */
    public final PropertyList createSecondary(boolean e)
    {
        // No null check here, unlike the other two create methods. A new PropertyList is returned
        // whatever the source yields.
        return new PropertyList(this.source.createGenericRule(e));
    }

    /**
     * Creates a formatted style from the source.
     *
     * @param list      the list to format
     * @param pos       the position in the list
     * @param multiple  passed on to the source
     * @param formatter passed on to the source
     * @return a style or <code>null</code>.
     */
    public final PropertyList createFormatted(ElementList2 list, int pos, boolean multiple, IntHolder formatter)
    {
        StyledRunKey value = this.source.createRule(list, pos, multiple, formatter);
        if (value != null)
        {
            return new PropertyList(value);
        }
        return null;
    }

    /**
     * @return <code>true</code> if the provider is enabled.
     */
    public final boolean isEnabled()
    {
        return this.enabled;
    }
}
