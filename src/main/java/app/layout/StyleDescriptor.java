/*
 * Holds one style's id, outline level and four flags. disable, hide and lock each set a flag one
 * way only, and the constructor is the only other place the flags are set. copy gives an
 * independent field-by-field clone, since every field is primitive.
 */
package app.layout;

public final class StyleDescriptor implements Cloneable
{
    public int styleId;
    public int outlineLevel;
    public boolean primary;
    public boolean visible;
    public boolean enabled;
    public boolean locked;

    /**
     * Flag parameters come in the order primary, locked, visible, then level and enabled, unlike
     * the field order, so positional calls must follow this signature.
     */
    public StyleDescriptor(int styleIdentifier, boolean primaryFlag, boolean lockedFlag, boolean visibleFlag, int level, boolean enabledFlag)
    {
        // The id 0xFFE is rejected.
        if (styleIdentifier == 0xFFE)
            throw new IllegalArgumentException("Parameter name: styleIdentifier");

        styleId = styleIdentifier;
        outlineLevel = level;

        primary = primaryFlag;
        visible = visibleFlag;
        enabled = enabledFlag;
        locked = lockedFlag;
    }

    public final int getStyleId()
    {
        return styleId;
    }

    public final Object duplicate()
    {
        try
        {
            // The class implements Cloneable, so the catch exists only to satisfy the checked
            // exception.
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public final void disable()
    {
        enabled = false;
    }

    public final boolean isEnabled()
    {
        return enabled;
    }

    public final int getOutlineLevel()
    {
        return outlineLevel;
    }

    public final void hide()
    {
        visible = false;
    }

    public final boolean isVisible()
    {
        return visible;
    }

    public final void lock()
    {
        locked = true;
    }

    public final boolean isLocked()
    {
        return locked;
    }

    public final boolean isPrimary()
    {
        return primary;
    }

    /**
     * A semi-hidden entry marked unhide-when-used is shown once the style is in use.
     */
    public final boolean shouldUnhide()
    {
        // True only when the entry is both visible and enabled.
        return visible && enabled;
    }

    public final StyleDescriptor copy()
    {
        return (StyleDescriptor)this.duplicate();
    }
}
