/*
 * Tree node holding a depth and an arbitrary value; visitChildren descends into its children only
 * when the visitor's visitValueNode returns true for this node.
 */
package app.core;

public final class ValueNode
    extends CompositeNode2
{
    public int depth;

    public Object value;

    public ValueNode(int depth)
    {
        this.depth = depth;
    }

    @Override
    public final void visitChildren(DocumentVisitor2 visitor)
        throws Exception
    {
        if (visitor.visitValueNode(this))
        {
            super.visitChildren(visitor);
        }
    }

    public final void setValue(Object value)
    {
        this.value = value;
    }

    public final int getDepth()
    {
        return depth;
    }
}
