/*
 * Sets the layout cache to hidden for every node in a range that ComponentLocator resolves to a
 * StructuredNode; nodes it does not resolve are passed over.
 */
package app.layout;

import app.core.ComponentLocator;

public final class DocumentFlagSetter implements ElementVisitor
{
    @Override
    public final void visit(NodeRange3 range)
    {
        for (Node5 node : range)
        {
            StructuredNode structNode = ComponentLocator
                .find(node,
                StructuredNode.class);

            if (structNode != null)
                structNode.getLayoutCache().setHidden(true);
        }
    }

    public static DocumentFlagSetter INSTANCE = new DocumentFlagSetter();
}
