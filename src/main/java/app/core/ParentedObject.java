package app.core;

/**
 * Graphics state that keeps a reference to its parent object table.
 */
public class ParentedObject extends GraphicsState2
{
    /** Object table to which this object belongs. */
    public ObjectTable parent;

    public final ObjectTable getParent()
    {
        return parent;
    }
    public final void setParent(ObjectTable value)
    {
        // The parent is replaced without any check, and null is accepted.
        parent = value;
    }
}
