package app.layout;

/**
 * Running totals while the column widths of one row are sized: the widths and gaps collected so
 * far, what is left of the available width, the preferred and percent widths seen, and which kinds
 * of columns occur.
 */
public final class FlexState {
    public int sumWidth;
    public int sumGap;
    public int remainWidth;
    public int remainGap;
    public int sumPreferred;
    public int sumPercent;
    public boolean allFixed;
    public boolean noPreferred;
    public boolean hasAuto;
}
