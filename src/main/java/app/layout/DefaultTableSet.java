/*
 * Sets the inherited primaryMasks slots 0 and 1 to the integer lists {8, 9} and {10, 11}.
 */
package app.layout;

import app.core.IntList;

public final class DefaultTableSet extends BufferedHandler
{
    public DefaultTableSet()
    {
        this.primaryMasks[0] = new IntList(new int[]{ 8, 9 });
        this.primaryMasks[1] = new IntList(new int[]{ 10, 11 });
    }
}
