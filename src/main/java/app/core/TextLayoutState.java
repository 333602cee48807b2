/*
 * Mutable holder of layout values: a Rect2 font, page and table indexes, integer box edges,
 * ascent, width, gap and line height, and double x and y scales. The setters store values
 * unchecked, so callers must keep top, bottom, left and right consistent. Width, gap, line height,
 * page number and the scales have setters but no getters, and are read through their public
 * fields.
 */
package app.core;

public final class TextLayoutState
{
    /**
     * The font field is a Rect2, and getFont and setFont pass it by reference.
     */
    public Rect2 font;
    public int pageNumber;
    public int width;
    public int ascent;
    public int top;
    public int bottom;
    public int left;
    public int right;
    public int gap;
    /**
     * The two scales are doubles, unlike the int measures.
     */
    public double scaleX;
    public double scaleY;
    public int lineHeight;
    public int tableIndex;

    public final int getTableIndex()
    {
        return this.tableIndex;
    }

    public final int getRight()
    {
        return right;
    }

    public final int getLeft()
    {
        return left;
    }

    public final int getBottom()
    {
        return bottom;
    }

    public final int getTop()
    {
        return top;
    }

    public final int getAscent()
    {
        return ascent;
    }

    public final void setGap(int gap)
    {
        this.gap = gap;
    }

    public final void setLineHeight(int lineHeight)
    {
        this.lineHeight = lineHeight;
    }

    public final void setRight(int right)
    {
        this.right = right;
    }

    public final void setLeft(int left)
    {
        this.left = left;
    }

    public final void setBottom(int bottom)
    {
        this.bottom = bottom;
    }

    public final void setTop(int top)
    {
        this.top = top;
    }

    public final void setWidth(int width)
    {
        this.width = width;
    }

    public final void setAscent(int ascent)
    {
        this.ascent = ascent;
    }

    public final void setPageNumber(int pageNumber)
    {
        this.pageNumber = pageNumber;
    }

    public final void setTableIndex(int index)
    {
        this.tableIndex = index;
    }

    public final void setScaleY(double scaleY)
    {
        this.scaleY = scaleY;
    }

    public final void setScaleX(double scaleX)
    {
        this.scaleX = scaleX;
    }

    public final Rect2 getFont()
    {
        return font;
    }

    public final void setFont(Rect2 font)
    {
        this.font = font;
    }
}
