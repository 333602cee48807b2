/*
 * ChainWalker variant whose computeSegments returns a new list holding only the given node, so
 * every node forms a one-element segment.
 */
package app.layout;

import java.util.ArrayList;

import app.core.ListUtils;

public final class ShapeCollector extends ChainWalker
{
    public ShapeCollector(PointModel model, boolean reverse)
    {
        super(model, reverse);
    }

    @Override
    public final ArrayList<StyledNode> computeSegments(StyledNode node)
    {
        ArrayList<StyledNode> result = new ArrayList<StyledNode>();
        ListUtils.addAndGetIndex(result, node);
        return result;
    }
}
