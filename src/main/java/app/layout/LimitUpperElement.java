package app.layout;

/** Element of kind 18 that also accepts nodes of type 33 whose style is of kind 16. */
public final class LimitUpperElement extends PropertyDefaults 
{
    //#region Methods

    @Override
    public final boolean isSelectable(Node5 node) 
    {
        // The cast to MathNode is reached only for node type 33, so other node types are never
        // cast.
        return super.isSelectable(node) || 
                ((node.getNodeType() == 33) && 
                        ((MathNode)node).getStyle().getKind() == 16);
    }

    @Override
    public final int getKind() 
    {
        return 18;
    }

    //#endregion Methods
}
