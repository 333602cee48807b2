/*
 * Holds a name, passed to ArgChecks.checkNotNull before being stored, together with an integer
 * depth and width; depth alone has a setter.
 */
package app.layout;

import app.core.ArgChecks;

public final class NamedDimension
{

    public NamedDimension(String name, int depth, int width)
    {
        ArgChecks.checkNotNull(name, "name");
        this.name = name;
        this.depth = depth;
        this.width = width;
    }

    public final int getWidth()
    {
        return width;
    }

    public final String getName()
    {
        return name;
    }

    public final void setDepth(int depth)
    {
        this.depth = depth;
    }

    public final int getDepth()
    {
        return depth;
    }

    public String name;
    public int depth;
    public int width;
}
