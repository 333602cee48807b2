/*
 * Mutable rectangle with a label and description; every field is public, and the no-argument
 * constructor leaves all four numbers at zero.
 */
package app.layout;

public final class Bounds6
{
    public Bounds6()
    {
        x = 0;
        y = 0;
    }

    public Bounds6(int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int x;
    public int y;
    public int width;
    public int height;
    public String label;
    public String description;
}
