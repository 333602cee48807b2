/*
 * An element named #fragment-root whose writeTo writes only its children, in order, through the
 * given XhtmlWriter.
 */
package app.layout;

public final class FragmentRootNode extends XmlElement2
{
    public FragmentRootNode()
    {
        super("#fragment-root");
    }

    @Override
    public final void writeTo(XhtmlWriter writer) throws Exception
    {
        for (TreeNode2 node : this.getChildren3())
            node.writeTo(writer);
    }
}
