/*
 * Plain mutable holder for one cell's layout format: a width style, a count, a level range, top
 * and bottom offsets, left and right border spacing, and three state flags. Every field is public,
 * so callers may use the field or its accessor. No accessor checks or derives anything; each reads
 * or writes one field as given.
 */
package app.layout;

/**
 * visible and active start true, autoColumn false; hide, deactivate and markAutoColumn change them
 * one way only, and no method here sets them back.
 */
public final class CellFormat2
{
    /**
     * style, leftBorder and rightBorder start null, and their getters return null until the
     * matching setter runs.
     */
    public PreferredWidth style;

    public int count;
    public boolean visible = true;
    public boolean active = true;
    public boolean autoColumn = false;

    /**
     * top and bottom start at 0 until setTop or setBottom assigns them.
     */
    public double top = 0;
    public double bottom = 0;

    public SpacingValue leftBorder;
    public SpacingValue rightBorder;

    /**
     * minLevel and maxLevel start at 0 and are stored as passed; the setters apply no range check,
     * so nothing here keeps minLevel at or below maxLevel.
     */
    public int minLevel;

    public int maxLevel;

    public final void setCount(int value)
    {
        this.count = value;
    }

    public final void setMinLevel(int value)
    {
        this.minLevel = value;
    }

    public final void setMaxLevel(int value)
    {
        this.maxLevel = value;
    }

    public final void setStyle(PreferredWidth value)
    {
        this.style = value;
    }

    public final void setRightBorder(SpacingValue value)
    {
        this.rightBorder = value;
    }

    public final void setLeftBorder(SpacingValue value)
    {
        this.leftBorder = value;
    }

    public final void setBottom(double value)
    {
        this.bottom = value;
    }

    public final void setTop(double value)
    {
        this.top = value;
    }

    public final SpacingValue getRightBorder()
    {
        return rightBorder;
    }

    public final SpacingValue getLeftBorder()
    {
        return leftBorder;
    }

    public final double getBottom()
    {
        return bottom;
    }
    
    public final double getTop()
    {
        return top;
    }

    public final void markAutoColumn()
    {
        this.autoColumn = true;
    }

    public final boolean hasAutoColumn()
    {
        return this.autoColumn;
    }

    public final void deactivate()
    {
        this.active = false;
    }

    public final boolean isActive()
    {
        return active;
    }

    public final void hide()
    {
        this.visible = false;
    }

    public final boolean isVisible()
    {
        return this.visible;
    }

    public final PreferredWidth getStyle()
    {
        return this.style;
    }

    public final int getCount()
    {
        return count;
    }

    public final int getMinLevel()
    {
        return this.minLevel;
    }

    public final int getMaxLevel()
    {
        return this.maxLevel;
    }
}
