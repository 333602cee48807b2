/*
 * Holds a bounding rectangle, a label, a visibility flag and two colors for an item. A transparent
 * effective color given at construction is replaced by the shared default border color, and getKey
 * packs the rectangle's left and bottom into one long.
 */
package app.core;

public abstract class StyledItem extends CloneableContent
{

    public StyledItem(Rect2 owner, String label, Color2 primaryStyle, Color2 effectiveStyle)
    {
        visible = true;
        this.owner = owner;
        this.label = label;
        this.primaryStyle = primaryStyle;
        // This check runs only at construction; a null effectiveStyle throws here.
        this.effectiveStyle = effectiveStyle.isTransparent() ? defaultStyle : effectiveStyle;
    }

    public final String getLabel()
    {
        return label;
    }

    public final boolean isVisible()
    {
        return visible;
    }

    public final void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public final void setBounds(Rect2 owner)
    {
        this.owner = owner;
    }

    public final Color2 getEffectiveStyle()
    {
        return effectiveStyle;
    }

    public final Color2 getPrimaryStyle()
    {
        return primaryStyle;
    }

    public final Rect2 getBounds()
    {
        return owner;
    }

    public final long getKey()
    {
        // owner must be non-null, and two items whose bounds share a left and bottom get the same
        // key.
        return PointPacker.packFloats(owner.getLeft(), owner.getBottom());
    }

    public boolean visible;
    public Rect2 owner;
    public String label;
    public Color2 primaryStyle;
    public Color2 effectiveStyle;
    public static Color2 defaultStyle;

    static
    {
        defaultStyle = Color2.DEFAULT_BORDER;
    }
}
