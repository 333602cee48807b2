/*
 * Data holder for a set of shape settings: an enabled flag, child shapes, guides, owner, bounds,
 * transform and name. The getters and setters store and return references without checks or
 * copies. name has only a getter here, so it is set through the public field.
 */
package app.layout;

public final class ShapeProperties2 extends ExtendableElement
{
    public boolean enabled;
    /**
     * Arrays are kept by reference, so later changes by the caller show through getShapes and
     * getGuides.
     */
    public StyledNode[] shapes;
    public ItemRecord[] guides;
    public DrawingElement owner;
    public SettingsHolder bounds;
    public ContentHolder transform;
    public String name;

    public final String getName()
    {
        return this.name;
    }

    public final boolean isEnabled()
    {
        return this.enabled;
    }

    public final ContentHolder getTransform()
    {
        return this.transform;
    }

    public final SettingsHolder getBounds()
    {
        return this.bounds;
    }

    public final DrawingElement getOwner()
    {
        return this.owner;
    }

    public final ItemRecord[] getGuides()
    {
        return this.guides;
    }

    public final StyledNode[] getShapes()
    {
        return this.shapes;
    }

    public final void setOwner(DrawingElement owner)
    {
        this.owner = owner;
    }

    public final void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public final void setBounds(SettingsHolder bounds)
    {
        this.bounds = bounds;
    }

    public final void setTransform(ContentHolder transform)
    {
        this.transform = transform;
    }

    public final void setShapes(StyledNode[] shapes)
    {
        this.shapes = shapes;
    }

    public final void setGuides(ItemRecord[] guides)
    {
        this.guides = guides;
    }
}
