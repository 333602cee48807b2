/*
 * Immutable-by-convention record of a content node with an index, a visibility flag and a count;
 * EMPTY is a shared instance with a null node, zeros and false.
 */
package app.layout;

public final class ColorStop
{
    public ColorStop(ContentNode2 field, int index, boolean visible, int count)
    {
        color = field;
        this.index = index;
        this.visible = visible;
        this.count = count;
    }

    public final ContentNode2 getColor()
    {
        return color;
    }

    public final int getCount()
    {
        return count;
    }

    public final int getIndex()
    {
        return index;
    }

    public final boolean isVisible()
    {
        return visible;
    }

    public ContentNode2 color;
    public int index;
    public boolean visible;
    public int count;
    /**
     * Shared and non-final, so assigning to this field or mutating its public fields changes it
     * for every user.
     */
    public static ColorStop EMPTY = new ColorStop(null, 0, false, 0);

}
