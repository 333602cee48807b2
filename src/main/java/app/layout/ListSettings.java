/*
 * Holds a list's enabled flag, index and lazily created CellStyle4 settings. copy clones every
 * field by reference, then, when settings exist, assigns settings.copy() in place of the shared
 * reference, and copies the extensions.
 */
package app.layout;

public final class ListSettings extends ExtendableElement implements Cloneable
{
    public boolean enabled;
    public int index;
    public CellStyle4 settings;

    public final int getIndex()
    {
        return index;
    }
    public final void setIndex(int value)
    {
        this.index = value;
    }
    public final boolean isEnabled()
    {
        return enabled;
    }
    public final void setEnabled(boolean value)
    {
        this.enabled = value;
    }
    /**
     * Gets the settings, creating them on first use.
     */
    public final CellStyle4 getSettings()
    {
        if (this.settings == null)
            this.settings = new CellStyle4();

        return this.settings;
    }

    public final Object cloneObject()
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

    public final ListSettings copy()
    {
        ListSettings list = (ListSettings) cloneObject();

        // Object.clone copies only the reference, so without this step the clone would hold the
        // same CellStyle4 as the original.
        if (this.settings != null)
            list.settings = this.settings.copy();

        list.setExtensions(copyExtensions());
        return list;
    }
}
