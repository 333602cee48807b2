/*
 * Holds a list level token and its ElementList7 data on top of an IntValueHolder that starts at 1;
 * the data list is created with the object and is never replaced here.
 */
package app.layout;

public final class ListLevelHolder extends IntValueHolder
{
    public CssToken level;
    public ElementList7 levelData = new ElementList7();

    public ListLevelHolder()
    {
        super(1);
    }

    public final void setLevel(CssToken value)
    {
        level = value;
    }

    public final CssToken getLevel()
    {
        return level;
    }
    public final ElementList7 getLevelData()
    {
        return levelData;
    }
}
