/*
 * Holds one list level's label text and position. copy makes a field-by-field clone through
 * Object.clone and then gives the clone its own copy of the extensions.
 */
package app.layout;

public final class ListLevelLabel extends ExtendableElement implements Cloneable
{
    public String label;
    public int position;

    public final Object cloneObject()
    {
        try
        {
            return this.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // Cannot occur while the class implements Cloneable; it is rethrown unchecked so
            // callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    public final String getLabel()
    {
        return label;
    }

    public final void setLabel(String value)
    {
        label = value;
    }

    public final int getPosition()
    {
        return position;
    }
    
    public final void setPosition(int position)
    {
        this.position = position;
    }

    /**
     * Creates copy of the current label.
     */
    public final ListLevelLabel copy()
    {
        ListLevelLabel label = (ListLevelLabel) cloneObject();
        label.setExtensions(copyExtensions());
        return label;
    }
}
