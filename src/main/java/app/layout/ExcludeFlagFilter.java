package app.layout;

import app.core.ContentRenderer;
import app.core.ValueNode;

/**
 * Selector used internally to select nodes that don't have certain flags set.
 */
public final class ExcludeFlagFilter extends ContentRenderer
{
    // Mask that will be used to exclude non-matching nodes
    public int mask = 0;

    /**
     * Returns true if the specified node has none of the masked flags.
     */
    @Override
    public final boolean visitValueNode(ValueNode node)
    {
        // Compare mask value with specified flags
        return (node.getDepth() & mask) == 0;
    }

    /**
     * Creates a new selector instance
     */
    public ExcludeFlagFilter()
    {
        // By default, nodes with bit 32768 set in getDepth() are excluded. A mask of 0 matches
        // every node.
        mask = 32768;
    }

}
