/*
 * Group matcher that takes exactly one argument and combines it into the logical negation of that
 * argument's boolean value, computed as XOR with true; it reports itself as not strict.
 */
package app.layout;

public final class PathPainter extends GroupMatcher
{
    @Override
    public final AbstractValue combine(final ResultAccumulator state)
    {
        return new BooleanLiteral(state.getArgument(0).getBoolean() ^ true);
    }

    @Override
    public final boolean isStrict()
    {
        return false;
    }

    @Override
    public final int maxCount()
    {
        return 1;
    }

    @Override
    public final int minCount()
    {
        return 1;
    }
}
