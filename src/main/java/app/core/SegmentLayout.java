/*
 * CmapTable2 variant that keeps two ints and passes them, with the inherited code points and
 * format, to a single Format4CmapTable writer.
 */
package app.core;

public final class SegmentLayout extends CmapTable2
{
    public int type;

    public int variant;

    public SegmentLayout(final IntMap<Integer> p1, final int p2, final int p3, final int p4)
    {
        super(p1, p2);
        type = p3;
        variant = p4;
    }

    @Override
    public final boolean isRangeBased()
    {
        // True only for the pair type 3, variant 0.
        return type == 3 && variant == 0;
    }

    @Override
    public final TableWriter[] getGroups()
    {
        return new TableWriter[] { new Format4CmapTable(type, variant, codePoints, format) };
    }

}
