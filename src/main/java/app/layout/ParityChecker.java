/*
 * Returns 1 when the position from getPosition(false) is even and nonzero, and 0 otherwise; for
 * example, 4 gives 1, while 3 and 0 give 0.
 */
package app.layout;

public final class ParityChecker extends OrderedNode
{
    public ParityChecker(PointModel documentBase, StyledNode node, CellMetrics2 listFormat)
    {
        super(documentBase, node, listFormat);
    }

    @Override
    public final int size2()
    {
        int current = getPosition(false);
        if (current == 0)
        {
            return 0;
        }
        else
        {
            return (current % 2) == 0 ? 1 : 0;
        }
    }
}
