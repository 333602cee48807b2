/*
 * Widens the PropertyDefaults selection test. A node is also selectable when its node type is 33
 * and its style kind is 24. The filter reports kind 27.
 */
package app.layout;

public final class ConnectorFilter extends PropertyDefaults
{
    @Override
    public final boolean isSelectable(Node5 node)
    {
        if (super.isSelectable(node))
        {
            return true;
        }

        if (node.getNodeType() == 33)
        {
            // The cast expects every node of type 33 to be a MathNode.
            MathNode span = (MathNode)node;
            if (span.getStyle().getKind() == 24)
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public final int getKind()
    {
        return 27;
    }
}
