/*
 * Mutable holder of page layout settings: orientation, visibility, printability, mirroring, header
 * height, four margins, gutter and column count, each read and written through plain accessors. A
 * new instance is visible, not printable, not mirrored and not landscape, with one column and
 * every size at zero. No setter checks its value, so negative margins or a zero column count are
 * stored as given.
 */
package app.layout;

public final class LayoutFlags2
{
    public boolean landscape;

    public final boolean isLandscape()
    {
        return landscape;
    }

    /**
     * This is the only flag that starts true.
     */
    public boolean visible = true;

    public final boolean isVisible()
    {
        return visible;
    }

    public boolean printable;

    public final boolean isPrintable()
    {
        return printable;
    }

    public boolean mirrored;

    public final boolean isMirrored()
    {
        return this.mirrored;
    }

    public int headerHeight;

    public final int getHeaderHeight()
    {
        return this.headerHeight;
    }

    public int bottomMargin;

    public final int getBottomMargin()
    {
        return bottomMargin;
    }

    public int rightMargin;

    public final int getRightMargin()
    {
        return rightMargin;
    }

    public int topMargin;

    public final int getTopMargin()
    {
        return topMargin;
    }

    public int leftMargin;

    public final int getLeftMargin()
    {
        return leftMargin;
    }

    public int gutter;

    public final int getGutter()
    {
        return gutter;
    }

    /**
     * Starts at one, unlike the other numeric fields, which start at zero.
     */
    public int columnCount = 1;

    public final int getColumnCount()
    {
        return columnCount;
    }

    public final void setPrintable(boolean value)
    {
        this.printable = value;
    }

    public final void setVisible(boolean value)
    {
        this.visible = value;
    }

    public final void setMirrored(boolean value)
    {
        this.mirrored = value;
    }

    public final void setHeaderHeight(int value)
    {
        this.headerHeight = value;
    }

    public final void setBottomMargin(int value)
    {
        this.bottomMargin = value;
    }

    public final void setRightMargin(int value)
    {
        this.rightMargin = value;
    }

    public final void setTopMargin(int value)
    {
        this.topMargin = value;
    }

    public final void setLeftMargin(int value)
    {
        this.leftMargin = value;
    }

    public final void setGutter(int value)
    {
        this.gutter = value;
    }

    public final void setColumnCount(int value)
    {
        this.columnCount = value;
    }

    public final void setLandscape(boolean value)
    {
        this.landscape = value;
    }
}
