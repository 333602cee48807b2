/*
 * Plain mutable state record; copy() returns a shallow field-by-field copy made by Object.clone.
 */
package app.layout;

public final class CloneableState
    implements Cloneable
{

    public CloneableState()
    {
        name = null;
        count = 0;
        size = 0;
        enabled = false;
        flags = 0;
    }

    public final Object cloneObject()
    {
        try
        {
            return clone();
        }
        catch(CloneNotSupportedException cloneNotSupportedException)
        {
            // Because the class implements Cloneable, Object.clone does not throw this here; the
            // checked exception is rethrown unchecked so callers need no throws clause.
            throw new IllegalStateException(cloneNotSupportedException);
        }
    }

    public final CloneableState copy()
    {
        return (CloneableState)cloneObject();
    }

    public String name;
    public int count;
    public int size;
    public boolean enabled;
    public int flags;
}
