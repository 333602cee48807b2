/*
 * Holds a title and an array of Element3 styles; the array is stored and returned as given.
 */
package app.layout;

public final class TableStyle extends ExtendableElement
{
    public String title;
    public Element3[] styles;

    public final String getTitle()
    {
        return this.title;
    }
    public final void setTitle(String value)
    {
        this.title = value;
    }

    public final Element3[] getStyles()
    {
        return this.styles;
    }
    public final void setStyles(Element3[] value)
    {
        this.styles = value;
    }
}
