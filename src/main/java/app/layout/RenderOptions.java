/*
 * Holds a set of view settings and their defaults: levels 4, zoom 100, and every other field off
 * or 0. The settings can be copied into a new object through duplicate, or into an existing one
 * through apply. Only the zoom setter checks its input.
 */
package app.layout;

public class RenderOptions implements Cloneable
{
    public boolean enabled = false;

    public boolean myVisible = false;

    public boolean myLocked = false;

    public int levels = 4;

    public int zoomPercent = 100;

    public int offset = 0;

    public boolean extended = false;

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public boolean isVisible()
    {
        return this.myVisible;
    }

    public boolean isLocked()
    {
        return this.myLocked;
    }

    public int getLevels()
    {
        return this.levels;
    }

    public int getZoomPercent()
    {
        return this.zoomPercent;
    }

    public int getOffset()
    {
        return this.offset;
    }

    public boolean isExtended()
    {
        return this.extended;
    }

    public void setExtended(boolean value)
    {
        this.extended = value;
    }

    /**
     * Object.clone copies field by field, and every field declared here is a primitive, so the
     * copy shares no state with the original. The class implements Cloneable, and the catch turns
     * the checked exception into an unchecked one.
     */
    public Object copyOptions()
    {
        Object ret;

        try
        {
            ret = this.clone();
        }
        catch (CloneNotSupportedException exc)
        {
            throw new IllegalStateException(exc);
        }

        return ret;
    }

    public void setEnabled(boolean value)
    {
        this.enabled = value;
    }

    public void setVisible(boolean value)
    {
        this.myVisible = value;
    }

    public void setLocked(boolean value)
    {
        this.myLocked = value;
    }

    public void setLevels(int value)
    {
        this.levels = value;
    }

    /**
     * 0 means the default and becomes 100. Any other value outside 10 to 500 inclusive throws, so
     * 9 fails and 500 is accepted.
     */
    public void setZoomPercent(int value)
    {
        if (value == 0)
            value = 100;

        if ((value < 10) || (value > 500))
            throw new IllegalArgumentException("Parameter name: value");

        this.zoomPercent = value;
    }

    public void setOffset(int value)
    {
        this.offset = value;
    }

    /**
     * Takes every view setting of the given options (the DOC writer copies the settings' view state
     * before it writes the DOP).
     */
    public void apply(RenderOptions source)
    {
        // Fields are assigned directly, so a zoom value copied this way skips the range check in
        // setZoomPercent.
        this.enabled = source.enabled;
        this.myVisible = source.myVisible;
        this.myLocked = source.myLocked;
        this.levels = source.levels;
        this.zoomPercent = source.zoomPercent;
        this.offset = source.offset;
        this.extended = source.extended;
    }

    public final RenderOptions duplicate()
    {
        return (RenderOptions)copyOptions();
    }
}
