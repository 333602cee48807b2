/*
 * A TreeWalker that copies the current node into the target Combiner whenever the traversal moves
 * left or right. writeContent runs that traversal, and writeShapeXml performs one copy.
 */
package app.layout;

public final class VmlHandlesWriter extends TreeWalker
{
    public Combiner shape;

    public VmlHandlesWriter(NodeRange3 nodes, Combiner parent)
    {
        super(nodes);
        this.shape = parent;
    }

    public final void writeShapeXml() throws Exception
    {
        this.copyNode(this.current(), this.shape, null, false, true);
    }

    public final void writeContent() throws Exception
    {
        this.runTraversal();
    }

    @Override
    public final void onMoveLeft() throws Exception
    {
        this.writeShapeXml();
    }

    @Override
    public final void onMoveRight() throws Exception
    {
        this.writeShapeXml();
    }
}
