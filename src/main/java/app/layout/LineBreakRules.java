/*
 * Fills the first two primary mask slots with fixed lists of seven codes each when it is
 * constructed.
 */
package app.layout;

public final class LineBreakRules extends BufferedHandler
{
    public LineBreakRules()
    {
        primaryMasks[0] = new app.core.IntList(new int[]{13,14,16,17,18,19,20});
        primaryMasks[1] = new app.core.IntList(new int[]{21,22,24,25,26,27,28});

    }
}
