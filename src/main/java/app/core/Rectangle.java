/*
 * An integer rectangle with public x, y, width and height, where right and bottom are x + width
 * and y + height. equals, hashCode and the overlap tests all work from those four fields.
 * intersect returns the shared EMPTY instance when two rectangles do not meet.
 */
package app.core;

public final class Rectangle
{
	public static final Rectangle EMPTY = new Rectangle(0, 0, 0, 0);
	public int x;
	public int height;
	public int width;
	public int y;

    public Rectangle()
    {
    	super();
        x = 0;
        y = 0;
        width = 0;
        height = 0;
    }

    public Rectangle(int x, int y, int width, int height)
    {
    	super();
        this.x = (x);
        this.y = (y);
        this.width = (width);
        this.height = (height);
    }

    /**
     * Each long carries two ints: the low 32 bits give x or width, and the high 32 bits give y or
     * height. For example, 0x0000000500000003 gives x 3 and y 5.
     */
    public Rectangle(long packedLocation, long packedSize)
    {
    	super();
    	x = (int)packedLocation;
        y = (int)(packedLocation >> 32);
        width = (int)packedSize;
        height = (int)(packedSize >>> 32);
    }

    public boolean equals(Object orect)
    {
        if (orect instanceof Rectangle) {
            Rectangle rect = (Rectangle) orect;
            return rectsEqual(this, rect);
        }
        return false;
    }

    public static Rectangle fromRectF(Rect2 rf)
    {
        return new Rectangle(Math.round(rf.getX()),
                Math.round(rf.getY()),
                Math.round(rf.getWidth()),
                Math.round(rf.getHeight()));
    }

    /**
     * The same reference, including two nulls, counts as equal, while a single null does not.
     */
    public static boolean rectsEqual(Rectangle a, Rectangle b)
    {
        if (a == b)
        {
            return true;
        }
        return a != null && b != null && a.x == b.x && a.y == b.y && a.width == b.width && a.height == b.height;
    }

    public final int getBottom()
    {
        return y + height;
    }

    public final int getRight()
    {
        return x + width;
    }

    public final int getLeft()
    {
        return x;
    }

    public final int getTop()
    {
        return y;
    }

    public final int getX()
    {
        return x;
    }

    public final int getY()
    {
        return y;
    }

    public final int getHeight()
    {
        return height;
    }

    public final int getWidth()
    {
        return width;
    }

    /**
     * Only the all-zero rectangle counts as empty; a zero-size rectangle at (1, 1) is not empty.
     */
    public final boolean isEmpty()
    {
        return height == 0 && width == 0 && x == 0 && y == 0;
    }

    public final long getLocation()
    {
        return LongBits.pack(x, y);
    }

    public final long getSize()
    {
        return LongPacker.packLongs(width, height);
    }

    /**
     * The comparisons are strict, so rectangles that only share an edge, such as (0,0,10,10) and
     * (10,0,5,5), do not intersect.
     */
    public final boolean intersects(Rectangle orect)
    {
        return orect.x < x + width && x < orect.x + orect.width && orect.y < y + height && y < orect.y + orect.height;
    }

    public static Rectangle intersect(Rectangle orectA, Rectangle orectB)
    {
        int x1 = Math.max(orectA.x, orectB.x);
        int y1 = Math.max(orectA.y, orectB.y);
        int x2 = Math.min(orectA.getRight(), orectB.getRight());
        int y2 = Math.min(orectA.getBottom(), orectB.getBottom());
        // Uses >=, so touching rectangles yield a zero-width or zero-height result instead of
        // EMPTY; the pair above gives (10,0,0,5).
        if (x2 >= x1 && y2 >= y1)
        {
            return ofCorners(x1, y1, x2, y2);
        }
        return Rectangle.EMPTY;
    }

    /**
     * Edges are inclusive, so a rectangle contains any rectangle equal to it.
     */
    public final boolean contains(Rectangle orect)
    {
        return x <= orect.x && orect.x + orect.width <= x + width && y <= orect.y && orect.y + orect.height <= y + height;
    }

    /**
     * Shifts y, width and height by different amounts before XORing them with x; since it uses the
     * same fields as equals, equal rectangles hash alike.
     */
    public final int hashCode()
    {
        long num = x;
        int num2 = y;
        long num3 = (num2 << 13 | num2 >> 19) ^ (width << 26 | width >> 6) ^ (height << 7 | height >> 25);
        return (int) (num ^ num3);
    }

    public String toString()
    {
        return "{X=" + x + ",Y=" + y + ",Width=" + width + ",Height=" + height + "}";
    }

    /**
     * Expects x2 >= x1 and y2 >= y1; otherwise the width or height comes out negative.
     */
    public static Rectangle ofCorners(int x1, int y1, int x2, int y2)
    {
        return new Rectangle(x1, y1, x2 - x1, y2 - y1);
    }

}
