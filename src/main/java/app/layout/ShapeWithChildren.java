/*
 * Base for elements whose children are computed rather than stored. getChildren asks a
 * NodeSelector over the PointModel for the nodes that match the anchor and parent, on every call.
 */
package app.layout;

import java.util.ArrayList;

public abstract class ShapeWithChildren extends SizedElement
{
    public StyledNode parent;
    public NodeSelector childBuilder;
    /**
     * The PointModel passed in as source is kept here, while the field named source holds the
     * anchor.
     */
    public PointModel stream;
    public CellMetrics2 source;

    public ShapeWithChildren(PointModel source, StyledNode parent, CellMetrics2 anchor)
    {
        this.parent = parent;
        this.source = anchor;
        this.stream = source;
        this.childBuilder = new NodeSelector(this.stream);
    }

    public final ArrayList<StyledNode> getChildren()
    {
        return this.childBuilder.selectNodes(this.source, this.parent);
    }
}
