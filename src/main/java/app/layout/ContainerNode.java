package app.layout;

import app.core.Text2;

public class ContainerNode extends Document3<Command>
{
    public FontFaceList delegate;
    public Document2 parentDocument;

    @Override
    public boolean accept(DocumentVisitor visitor) throws Exception
    {
        return acceptVisitor(visitor);
    }

    /** {@inheritDoc} */
    @Override
    public int getNodeType()
    {
        return 29;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean canContain(Node5 node)
    {
        // Only nodes of type 30 may be added under this type-29 node.
        return node.getNodeType() == 30;
    }

    /** {@inheritDoc} */
    @Override
    public final int visitEnter( DocumentVisitor visitor) throws Exception
    {
        return visitor.visitContainerNodeStart(this);
    }

    /** {@inheritDoc} */
    @Override
    public final int visitDecision( DocumentVisitor visitor) throws Exception
    {
        return visitor.visitContainerNodeEnd(this);
    }

    /** {@inheritDoc} */
    @Override
    public final Node5 cloneNodeWithCallback(boolean copyStrands, PairVisitor2 callback)
    {
        ContainerNode cloned = (ContainerNode) super.cloneNodeWithCallback(copyStrands, callback);
        // The delegate was built around the source node, and the parent belongs to it. Both are
        // cleared, and getDelegate builds a new delegate for the clone.
        cloned.delegate = null;
        cloned.parentDocument = null;
        return cloned;
    }

    /** {@inheritDoc} */
    @Override
    public final FontResolver getSettings()
    {
        // A node without a parent has no settings.
        if (this.parentDocument == null)
        {
            return null;
        }
        return this.parentDocument.getSettings();
    }

    /**
     * Searches for a matching child of this node.
     *
     * @param type     the type of the child
     * @param category the category (or <code>null</code> for any)
     * @param name     the name of the child
     * @return the child or <code>null</code>
     */
    public Command findChild(int type, String category, String name)
    {
        for (Command child : this)
        {
            // The type is compared with getPriority, and a null category matches any. The name is
            // always checked, and the first match in iteration order wins.
            if ((child.getPriority() == type) && ((category == null) || Text2.equalsNullSafe(child.getCategory(), category))
                    && Text2.equalsNullSafe(child.getName(), name))
            {

                return child;
            }
        }
        return null;
    }

    /**
     * The first building block of the given type, compared with getPriority as findChild does;
     * null when there is none.
     */
    public Command getBuildingBlock(int type)
    {
        for (Command child : this)
        {
            if (child.getPriority() == type)
            {
                return child;
            }
        }
        return null;
    }

    /**
     * Returns the collection view of this node, created on first use.
     *
     * @return a collection keyed delegate
     */
    public FontFaceList getDelegate()
    {
        if (this.delegate == null)
        {
            // Built on first use around this node, then cached.
            this.delegate = new FontFaceList(this);
        }
        return this.delegate;
    }

    /**
     * Sets the parent document node.
     *
     * @param parentDocument the parent of this node
     */
    public final void setParent(Document2 parentDocument)
    {
        this.parentDocument = parentDocument;
    }

    /**
     * Returns the parent node for this node.
     *
     * @return the parent node or <code>null</code>
     */
    public final Document2 getParent2()
    {
        return this.parentDocument;
    }

    /**
     * Does nothing for this node class.
     */
    @Override
    public final void beginUpdate()
    {
    }

    /**
     * Does nothing for this node class.
     */
    @Override
    public final void endUpdate()
    {
    }

    /**
     * Not used by this node class.
     *
     * @return always <code>false</code>
     */
    @Override
    public final boolean hasContent()
    {
        return false;
    }

    /**
     * Not used by this node class.
     *
     * @return Always <code>null</code>
     */
    @Override
    public final ThemeStyles getContentNode()
    {
        return null;
    }
}
