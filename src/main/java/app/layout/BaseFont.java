/*
 * Holds an optional LayeredAttributes resource; release marks it dirty before dropping it, while
 * clearResource drops it without marking it.
 */
package app.layout;

public abstract class BaseFont {
    public LayeredAttributes resource;

    public void release()
    {
        if (resource != null) {
            resource.markDirty();
            resource = null;
        }
    }

    final void clearResource()
    {
        resource = null;
    }

    public final void setResource(LayeredAttributes resource)
    {
        this.resource = resource;
    }
}
