/*
 * Holds a StyleSheet and a dirty flag; markDirty sets the flag, and no method here clears it.
 */
package app.layout;

public final class ChangeTracker
{
    public StyleSheet store = new StyleSheet();

    public final StyleSheet getStore()
    {
        return this.store;
    }

    public boolean dirty;

    public final void markDirty()
    {
        dirty = true;
    }

    public final boolean isDirty()
    {
        return dirty;
    }
}
