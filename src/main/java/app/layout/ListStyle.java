/*
 * Holds nine levels of StyleProperties3, indexed 0 to 8, plus a tail entry. The constructor links
 * each level's shading to the previous level's shading through addInherited, and links level 0's
 * shading to the tail's. deepCopy gives the copy a new level array filled with each level's
 * deepCopy result and a deep-copied tail.
 */
package app.layout;

public final class ListStyle
        implements Cloneable
{
    /**
     * The array has a fixed size of nine, so getLevel with an index outside 0 to 8 throws
     * ArrayIndexOutOfBoundsException.
     */
    public StyleProperties3[] levels = new StyleProperties3[9];
    public StyleProperties3 tail;


    public ListStyle()
    {
        for(int i = 0; i < levels.length; i++)
        {
            this.levels[i] = new StyleProperties3();
            StyleProperties3 current = new StyleProperties3();
            levels[i].copyValuesFrom(current);
            current.setLeftIndent(i);
            // Level 0 has no previous level, so it is linked to the tail after the loop instead.
            if(i > 0)
            {
                current.copyValuesFrom(levels[i - 1]);
                levels[i].getShadingOrCreate().addInherited(levels[i - 1].getShadingOrCreate());
            }
        }
        // The tail exists only after the loop, which is why level 0's links to it are made here.
        tail = new StyleProperties3();
        levels[0].copyValuesFrom(tail);
        levels[0].getShadingOrCreate().addInherited(tail.getShadingOrCreate());
    }


    public Object copyChain()
    {
        try
        {
            return this.clone();
        }
        catch(CloneNotSupportedException e)
        {
            // This should not happen since we implement Cloneable explicitly.
            throw new IllegalStateException(e);
        }
    }

    public StyleProperties3 getLevel(int level)
    {
        return levels[level];
    }

    public StyleProperties3 getLevel8() { return levels[8]; }

    public StyleProperties3 getLevel7() { return levels[7]; }

    public StyleProperties3 getLevel6() { return levels[6]; }

    public StyleProperties3 getLevel5() { return levels[5]; }

    public StyleProperties3 getLevel4() { return levels[4]; }

    public StyleProperties3 getLevel3() { return levels[3]; }

    public StyleProperties3 getLevel2() { return levels[2]; }

    public StyleProperties3 getLevel1() { return levels[1]; }

    public StyleProperties3 getLevel0() { return levels[0]; }

    public StyleProperties3 getTail() { return tail; }

    public ListStyle deepCopy()
    {
        ListStyle copy = (ListStyle) copyChain();
        // clone alone would leave the copy sharing this instance's array and tail, so both fields
        // are replaced here.
        copy.tail = tail.deepCopy();
        copy.levels = new StyleProperties3[levels.length];
        for (int i = 0; i < levels.length; i++)
            copy.levels[i] = levels[i].deepCopy();

        return copy;
    }
}
